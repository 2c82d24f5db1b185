/*
 * Names a transaction by trxId and requestId when its result is asked for.
 */
package com.calmeto.android.plugin.model.api;

import java.io.Serializable;

public final class PayResultRequest implements Serializable {
    public String trxId;
    public String requestId;
}

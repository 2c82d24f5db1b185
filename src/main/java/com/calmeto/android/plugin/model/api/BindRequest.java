/*
 * Four public strings, which ApiClient.toJson writes under their own names.
 */
package com.calmeto.android.plugin.model.api;

import java.io.Serializable;

public final class BindRequest implements Serializable {
    public String accountName;
    public String password;
    public String orderId;
    public String userIdentity;
}

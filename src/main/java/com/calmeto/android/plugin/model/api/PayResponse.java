/*
 * Answer holding the trxId and requestId that a result request names.
 */
package com.calmeto.android.plugin.model.api;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class PayResponse extends ResponseMessage {
    public String trxId;
    public String requestId;
}

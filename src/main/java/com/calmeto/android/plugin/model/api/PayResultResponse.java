/*
 * A ResponseMessage with the payResult text, null when the answer omits it.
 */
package com.calmeto.android.plugin.model.api;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class PayResultResponse extends ResponseMessage {
    public String payResult;
}

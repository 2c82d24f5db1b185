/*
 * A ResponseMessage carrying the sign string from the server's answer.
 */
package com.calmeto.android.plugin.model.api;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class SignResponse extends ResponseMessage {
    public String sign;
}

/*
 * A ResponseMessage with way and content strings, null when absent.
 */
package com.calmeto.android.plugin.model.message;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class FindPasswordResponse extends ResponseMessage {
    public String way;
    public String content;
}

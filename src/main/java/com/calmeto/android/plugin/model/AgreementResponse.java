/*
 * A ResponseMessage that also carries the content string from the answer.
 */
package com.calmeto.android.plugin.model;


public final class AgreementResponse extends ResponseMessage {
    public String content;
}

/*
 * Answer to ApiClient.queryBankTable, with its data string alongside code and message.
 */
package com.calmeto.android.plugin.model;


public final class QueryResponse extends ResponseMessage {
    public String data;
}

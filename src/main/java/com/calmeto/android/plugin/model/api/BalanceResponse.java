/*
 * Fields the server omits stay null, because fromJson skips absent keys.
 */
package com.calmeto.android.plugin.model.api;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class BalanceResponse extends ResponseMessage {
    public String account;
    public String balance;
    public String phoneNumber;
}

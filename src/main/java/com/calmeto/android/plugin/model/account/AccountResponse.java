/*
 * Answer to queryAccount; flags the server omits stay false, because fromJson skips absent keys.
 */
package com.calmeto.android.plugin.model.account;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class AccountResponse extends ResponseMessage {
    public String userId;
    public boolean isMember;
    public boolean isBind;
}

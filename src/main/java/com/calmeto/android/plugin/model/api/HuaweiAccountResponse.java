/*
 * Answer with user, password and two flags; any flag the server omits stays false.
 */
package com.calmeto.android.plugin.model.api;


import com.calmeto.android.plugin.model.ResponseMessage;

public final class HuaweiAccountResponse extends ResponseMessage {
    public String userId;
    public String payPassword;
    public boolean isMember;
    public boolean isBound;
}

/*
 * Public fields that toJson writes under their own names; passwordRequired goes out as a JSON
 * boolean rather than a string.
 */
package com.calmeto.android.plugin.model.api;

import java.io.Serializable;

public final class PasswordRequest implements Serializable {
    public String accountName;
    public String merchantNo;
    public String terminalId;
    public String accountType;
    public String deviceModel;
    public String password;
    public boolean passwordRequired;
}

/*
 * Fields that queryAccount sends as same-named JSON keys.
 */
package com.calmeto.android.plugin.model.account;

import java.io.Serializable;

public final class AccountRequest implements Serializable {
    public String deviceId;
    public String subscriberId;
    public String userName;
}

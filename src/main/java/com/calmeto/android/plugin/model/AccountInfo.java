/*
 * Mutable account state shared through YeepayService.getAccountInfo. The balance stays 0.00 until
 * refreshAccount copies one from the pay result.
 */
package com.calmeto.android.plugin.model;

import java.io.Serializable;

/**
 * The cashier's user: the wallet account, its balance and membership.
 */
public final class AccountInfo implements Serializable {
    public String accountName;
    public String balance = "0.00";
    public String accountNo;
    public String userId;
    public boolean isMember;
    public boolean loggedIn;
    public String payPassword;
}

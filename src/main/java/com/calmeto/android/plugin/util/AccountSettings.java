/*
 * Holds the account flow's state in one lazily created, process-wide instance. Every caller of
 * getInstance shares the same fields. They start at 0, null and false and keep their values until
 * they are set again.
 */
package com.calmeto.android.plugin.util;

import com.calmeto.android.plugin.model.api.BankCardRechargeRequest;

/**
 * The account flow's settings for one cashier run: the status that picks the next request, the
 * caller's user identity, the SMS verify type, the bind flag and the pending recharge.
 */
public final class AccountSettings {

    /**
     * Created on the first getInstance call and never reset here.
     */
    private static AccountSettings instance = null;

    /**
     * Stays 0 until setStatus is called.
     */
    private int status = 0;
    private String userIdentity = null;
    private int verifyType = 0;
    private boolean bindCard = false;
    /**
     * Stored by setRechargeRequest and replaced by each later call.
     */
    private BankCardRechargeRequest rechargeRequest = null;

    public static AccountSettings getInstance() {
        if (instance == null) {
            instance = new AccountSettings();
        }
        return instance;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getUserIdentity() {
        return userIdentity;
    }

    public final void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public final int getVerifyType() {
        return verifyType;
    }

    public final boolean isBindCard() {
        return bindCard;
    }

    public final void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    public final void setRechargeRequest(BankCardRechargeRequest request) {
        rechargeRequest = request;
    }
}

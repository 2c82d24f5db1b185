/*
 * Sent by ApiClient.recharge; the nested payRequest becomes a JSON object, while the boolean and
 * strings go as plain values.
 */
package com.calmeto.android.plugin.model.api;

import com.calmeto.android.plugin.data.bean.BankCardPayRequest;
import java.io.Serializable;

public final class BankCardRechargeRequest implements Serializable {
    public BankCardPayRequest payRequest;
    public boolean verified;
    public String amount;
    public String smsCode;
    public String token;
    public String userIdentity;
}

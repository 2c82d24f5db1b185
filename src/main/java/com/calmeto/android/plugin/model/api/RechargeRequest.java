/*
 * Four strings naming merchant, order, account and amount, written as same-named keys.
 */
package com.calmeto.android.plugin.model.api;

import java.io.Serializable;

public final class RechargeRequest implements Serializable {
    public String merchantId;
    public String orderId;
    public String accountName;
    public String amount;
}

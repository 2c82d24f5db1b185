/*
 * Groups order, user, account and card for a bank-card payment; toJson nests header and cardInfo
 * as objects.
 */
package com.calmeto.android.plugin.data.bean;

import com.calmeto.android.plugin.model.OrderInfo;
import java.io.Serializable;

public final class BankCardPayRequest implements Serializable {
    public OrderInfo header;
    public String userNo;
    public String accountNo;
    public BankCardInfo cardInfo;
}

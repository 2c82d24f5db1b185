/*
 * A plain holder for one bank card and its owner; ApiClient.toJson writes each field as a
 * same-named JSON key.
 */
package com.calmeto.android.plugin.data.bean;

import java.io.Serializable;

public final class BankCardInfo implements Serializable {
    public String accountNo;
    public String cardType;
    public String cardNumber;
    public String holderName;
    public String idType;
    public String idNumber;
    public String phone;
    public String expiryMonth;
    public String expiryYear;
    public String cvv;
}

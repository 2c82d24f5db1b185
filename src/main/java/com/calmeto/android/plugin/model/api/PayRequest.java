/*
 * Card pay request; toJson nests orderInfo as an object, and card numbers, passwords and amounts
 * each travel as a single string.
 */
package com.calmeto.android.plugin.model.api;

import com.calmeto.android.plugin.model.OrderInfo;
import java.io.Serializable;

public final class PayRequest implements Serializable {
    public OrderInfo orderInfo;
    public String sessionId;
    public String cardTypeId;
    public String cardNumbers;
    public String cardPasswords;
    public String amounts;
    public String price;
}

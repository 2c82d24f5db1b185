/*
 * Sent by ApiClient.pay; orderInfo nests as a JSON object beside the account name, id and token.
 */
package com.calmeto.android.plugin.model.api;

import com.calmeto.android.plugin.model.OrderInfo;
import java.io.Serializable;

public final class PaymentRequest implements Serializable {
    public OrderInfo orderInfo;
    public String accountName;
    public String accountId;
    public String token;
}

/*
 * Filled from launch intent extras in YeepayService.onCreate; queryMerchant sends it whole, one
 * JSON key for each field.
 */
package com.calmeto.android.plugin.model;

import java.io.Serializable;

/**
 * The order the cashier was launched with; hmac is the merchant's sign over it.
 */
public final class OrderInfo implements Serializable {
    public String merchantId;
    public String orderId;
    public String amount;
    public String productName;
    public String productDesc;
    public String time;
    public String appId;
    public String hmac;
}

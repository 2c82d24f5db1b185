/*
 * Order, phone, SMS code and extra data, held as four public strings.
 */
package com.calmeto.android.plugin.model.protocol;

import java.io.Serializable;

public final class PayRequest2 implements Serializable {
    public String orderId;
    public String phoneNo;
    public String smsCode;
    public String extraData;
}

/*
 * Integer ids of the two drawable resources, for use with the Android resource APIs.
 */
package com.huawei.cloudplus.pay;

public final class R$drawable {
    public static final int ic_launcher=0x7f020000;
    public static final int info=0x7f020001;
}

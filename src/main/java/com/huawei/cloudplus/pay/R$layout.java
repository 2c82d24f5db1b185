/*
 * Integer id of the single layout resource, for use with setContentView or a layout inflater.
 */
package com.huawei.cloudplus.pay;

public final class R$layout {
    public static final int main=0x7f030000;
}

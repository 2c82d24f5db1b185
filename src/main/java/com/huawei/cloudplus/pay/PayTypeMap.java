/*
 * Fixed table that maps the pay-type id strings "1" to "5" to their display labels.
 */
package com.huawei.cloudplus.pay;

import java.util.HashMap;

class PayTypeMap extends HashMap
{
    PayTypeMap()
    {
        this.put("1", "快捷支付");
        this.put("2", "手机充值卡");
        this.put("3", "游戏点卡");
        this.put("4", "银行卡支付");
        this.put("5", "支付宝支付");
    }
}

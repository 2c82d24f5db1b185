/*
 * Empty holder for attribute resource ids; no attributes are declared.
 */
package com.huawei.cloudplus.pay;

public final class R$attr {
}

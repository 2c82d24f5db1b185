/*
 * Integer ids of the string resources, including the confirm, cancel and install-prompt texts;
 * pass one to getString to read its text.
 */
package com.huawei.cloudplus.pay;

public final class R$string {
    public static final int Cancel=0x7f040005;
    public static final int Ensure=0x7f040004;
    public static final int app_name=0x7f040001;
    public static final int confirm_install=0x7f040003;
    public static final int confirm_install_hint=0x7f040002;
    public static final int hello=0x7f040000;
}

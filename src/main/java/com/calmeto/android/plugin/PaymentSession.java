/*
 * One static field shared by the whole process, null until an entry is stored.
 */
package com.calmeto.android.plugin;

/**
 * The saved order entry ("yeeId$merchantNo$...") that matched the current user and merchant.
 */
public final class PaymentSession {
    public static String savedOrder = null;
}

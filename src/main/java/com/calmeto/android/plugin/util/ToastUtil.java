/*
 * Static helpers that all go through the YeepayService passed to init: toasts, the private
 * "cashier" preferences, the order and account ids, and telephony values. init must run first,
 * because every method except canSubmit and isMobileNumber dereferences that service. Stored
 * values are DESede-encrypted through CryptoUtil and kept as Base64 text.
 */
package com.calmeto.android.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.calmeto.android.plugin.YeepayService;
import com.calmeto.android.plugin.util.crypto.CryptoUtil;
import com.huawei.cloudplus.pay.Base64;

/**
 * Toasts, the cashier's encrypted preferences, the guard against double submits and the ids of
 * the device, the merchant and the user.
 */
public final class ToastUtil {

    private static final String PREFERENCES = "cashier";
    private static final long SUBMIT_INTERVAL = 1000;

    private static YeepayService service;
    /**
     * Time of the last accepted submit in milliseconds; the starting value of 0 lets the first
     * call through.
     */
    private static long lastSubmit = 0;

    public static void init(YeepayService s) {
        service = s;
    }

    public static Context getContext() {
        return service;
    }

    public static void showToast(String text) {
        Toast.makeText(service, text, Toast.LENGTH_SHORT).show();
    }

    private static SharedPreferences preferences() {
        return service.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static boolean hasValue(String key) {
        return preferences().contains(key);
    }

    /**
     * Null when the value can't be decrypted with secret.
     */
    public static String getValue(String key, String secret) {
        // The stored text is Base64-decoded first, and the secret's bytes become the key, which
        // CryptoUtil pads or cuts to 24 bytes.
        byte[] value = CryptoUtil.getInstance().decrypt(secret.getBytes(),
                Base64.decode(preferences().getString(key, "")));
        return value == null ? null : new String(value);
    }

    public static void saveEncrypted(String key, String value, String secret) {
        // commit writes before it returns, unlike apply.
        preferences().edit().putString(key,
                Base64.encode(CryptoUtil.getInstance().encrypt(secret, value))).commit();
    }

    /**
     * False for a second submit within a second of the last one.
     */
    public static boolean canSubmit() {
        long now = System.currentTimeMillis();
        // Example: calls at 5000 ms and 5600 ms. The second is refused and lastSubmit stays at
        // 5000, so a call at 6000 ms passes. Refused calls never move the window.
        if (now - lastSubmit < SUBMIT_INTERVAL) {
            return false;
        }
        lastSubmit = now;
        return true;
    }

    public static String getYeeId() {
        return service.getAccountInfo().userId;
    }

    public static String getMerchantNo() {
        return service.getOrderInfo().merchantId;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getDeviceId() {
        return telephony().getDeviceId();
    }

    public static String getSubscriberId() {
        return telephony().getSubscriberId();
    }

    /**
     * Eleven digits starting with 13, 14, 15, 17 or 18.
     */
    public static boolean isMobileNumber(String text) {
        // For example, "13812345678" matches, while twelve digits or a leading 16 do not.
        return text != null && text.matches("^1[34578]\\d{9}$");
    }
}

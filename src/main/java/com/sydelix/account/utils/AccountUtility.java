/*
 * Stateless readers of telephony, Wi-Fi, secure settings and build values. Each call queries the
 * system afresh and keeps nothing.
 */
package com.sydelix.account.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Reads the device's identifiers for GlobalVAR.
 */
public final class AccountUtility {

    /**
     * The telephony service is looked up again on every call.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getIMSI(Context context) {
        return telephony(context).getSubscriberId();
    }

    public static String getIMEI(Context context) {
        return telephony(context).getDeviceId();
    }

    public static String getSerialNo(Context context) {
        return telephony(context).getSimSerialNumber();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMac(Context context) {
        // Looked up on the application context, not the context passed in.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi.getConnectionInfo().getMacAddress();
    }

    /**
     * A number for the device model.
     */
    public static int getDeviceId() {
        // The String.hashCode of "<manufacturer> <model>", so every device of one model gets the
        // same number, and it can be negative.
        return (Build.MANUFACTURER + " " + Build.MODEL).hashCode();
    }

    public static String getDeviceName() {
        return Build.MODEL;
    }

    public static String getCarrier(Context context) {
        return telephony(context).getNetworkOperatorName();
    }

    public static String getPlatformOs() {
        return "Android";
    }

    public static String getPlatformOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The registration text sent by SMS: "REG,&lt;imsi&gt;,&lt;imei&gt;".
     */
    public static String getMessageContent(String imsi, String imei) {
        // The values are joined as given, so a null imsi appears as the text "null".
        return "REG," + imsi + "," + imei;
    }
}

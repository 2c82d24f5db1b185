/*
 * Holds device and distribution details in static fields that the account code shares, plus fixed
 * server, preference and timing constants. init fills the device fields from AccountUtility
 * lookups and derives registerMessageContent from the imsi and imei it has just read. It then
 * calls initFromMarket, which copies attributes of the first market element in the bundled market
 * XML resource into affcode, appVersion, gameId and channel_id. Nothing is synchronized. Readers
 * see null, or 0 for deviceId, until init has run.
 */
package com.sydelix.account.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.selvolix.gamejs.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class GlobalVAR {
    /**
     * Only a static slot for a thread. Nothing in this class creates or starts it.
     */
    public static Thread onlineThread = null;
    public static String imsi = null;
    public static String imei = null;
    public static String mac = null;
    public static String serialno = null;
    public static String channel_id = null;
    public static String androidId = null;
    public static String affcode = null;
    public static String appVersion = null;
    public static String gameId = null;
    /**
     * Stays 0 until init assigns it.
     */
    public static int deviceId = 0;
    public static String deviceName = null;
    public static String carrier = null;
    public static String platformOs = null;
    public static String platformOsVersion = null;
    public static String registerMessageContent = null;

    /**
     * Must run before anything reads these fields. Each call overwrites every field with fresh
     * lookups, including the four market fields, unless the XML scan fails before reaching a
     * market tag.
     */
    public static void init(Context context) {
        GlobalVAR.imsi = AccountUtility.getIMSI(context);
        GlobalVAR.imei = AccountUtility.getIMEI(context);
        GlobalVAR.serialno = AccountUtility.getSerialNo(context);
        GlobalVAR.androidId = AccountUtility.getAndroidId(context);
        GlobalVAR.mac = AccountUtility.getMac(context);
        GlobalVAR.deviceId = AccountUtility.getDeviceId();
        GlobalVAR.deviceName = AccountUtility.getDeviceName();
        GlobalVAR.carrier = AccountUtility.getCarrier(context);
        GlobalVAR.platformOs = AccountUtility.getPlatformOs();
        GlobalVAR.platformOsVersion = AccountUtility.getPlatformOsVersion();
        
        // Reads the static imsi and imei fields, so it must stay after the two lookups that assign
        // them.
        GlobalVAR.registerMessageContent = AccountUtility.getMessageContent(imsi, imei);
        
        GlobalVAR.initFromMarket(context);
        
    }
    
    /**
     * Scans start tags in document order and stops at the first market tag. An attribute missing
     * from that tag sets its field to null, because getAttributeValue returns null for it. With no
     * market tag at all, the loop reaches END_DOCUMENT and the fields keep their old values.
     */
    public static void initFromMarket(Context context) {
        
        XmlResourceParser xrp =  context.getResources().getXml(R.xml.market);

        // A parse or read error ends the scan silently. If it happens before a market tag is
        // reached, all four fields keep their previous values. The parser is closed either way.
        try {
            while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
                if (xrp.getEventType() == XmlResourceParser.START_TAG) {
                    if(xrp.getName().equals("market"))
                    {
                        affcode = xrp.getAttributeValue(null, "affcode");
                        appVersion = xrp.getAttributeValue(null, "version");
                        gameId = xrp.getAttributeValue(null, "gameid");
                        channel_id = xrp.getAttributeValue(null, "channelid");
                        break;
                    }
                    else
                    {
                        // The continue skips the shared next() below, so each pass consumes
                        // exactly one event.
                        xrp.next();
                        continue;
                    }
                }
                xrp.next(); 
            }
        }
        catch (XmlPullParserException e) 
        { 
        }
        catch (IOException e) 
        {
        }
        xrp.close();

    }

    public static final boolean   LOG_ENABLED               = false;

    public static final String    API_SERVER                = "http://api.example";
    /**
     * The path forms add a trailing slash, so a relative path can be appended without adding one.
     */
    public static final String    API_SERVER_PATH           = API_SERVER + "/";
    public static final String    API_SSL_SERVER            = "https://ssl.api.example";
    public static final String    API_SSL_SERVER_PATH       = API_SSL_SERVER + "/";
    public static final String    COOKIE_DOMAIN             = "api.example";
    public static final String    SSL_COOKIE_DOMAIN         = "ssl.api.example";

    public static final String    SHARED_PREFERENCE_NAME    = "native_login_preferences";
    public static final String    PREFERENCE_USERID         = "user_id";
    public static final String    PREFERENCE_APNSERVICE     = "apn_service";
    public static final String    PREFERENCE_FEEDBACKS      = "feedbacks";
    public static final String    TOKEN_FILE                = "mobage.tn";
    public static final String    TOKEN_PATH                = "/.mobage-cn/";
    public static final String    SEND_MESSAGE_PHONE        = "106900000000";

    public static final String    DEFAULT_USER_AGENT        = "Mozilla/5.0 (Linux; U; Android 2.3.3; en-in; Build/GRI40) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1";

    // 请求联网延时
    public static final int       ONLINE_REQUEST_INTERVAL   = 5 * 60 * 1000;

}

/*
 * Helpers for the push client. They read the login session value from the WebView cookie store for
 * the XmppManager's cookie domain, join it with the app id into a login username, and save or read
 * the time of the last push notification in the client_preferences store.
 */
package com.sydelix.androidpn.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.Date;

public class Utility {

	public static final String LOGIN_KEY = "SP_LOGIN";
	private static final String LOGTAG = LogUtil.makeLogTag(Utility.class);
	public static String cookie = "";
	
	/**
	 * Returns null when the domain has no cookies or any step throws. Returns an empty string when
	 * cookies exist but none is named SP_LOGIN, matched case-insensitively. If several match, the
	 * last one wins.
	 */
	public static String getLoginCookie(XmppManager xmppManager) {
		String sessionStr = "";
		try {
			
			
			CookieSyncManager.createInstance(xmppManager.getContext());
			CookieManager cookieManager = CookieManager.getInstance();
			String cookieValue = cookieManager.getCookie(xmppManager.getCookieDomain());
			
			if(cookieValue != null){
				String[] cookies = cookieValue.split(";");

				for(String cookie : cookies){
					String[] keyValue = cookie.split("=");
					if(LOGIN_KEY.equals(keyValue[0].trim().toUpperCase())){
						// A matching name with no = makes keyValue[1] throw, so the method returns
						// null. Only the text before a second = is kept: SP_LOGIN=a=b gives a.
						sessionStr = keyValue[1];
					}
				}
				MLog.d(LOGTAG,"@@ getLoginCookie:"+sessionStr);
				if(Utility.isStringEmpty(sessionStr) == false)
				{
					// Turns encoded dots into underscores, so abc%2Edef becomes abc_def. Lowercase
					// %2e is left unchanged.
					sessionStr = sessionStr.replace("%2E", "_");
				}else{
					MLog.e(LOGTAG, "@@ LoginCookie is empty"+sessionStr);
				}
			}else{
				sessionStr=null;
			}
		} catch (Exception ex) {
			sessionStr=null;
		}
		
		return sessionStr;
	}

	public static String getLoginUsername(XmppManager xmppManager) {
		// A null cookie yields the literal text null after the comma, for example appId,null.
		return xmppManager.getAppId() + "," + getLoginCookie(xmppManager);
	}
	
	public static boolean isStringEmpty(String s)
	{
		return null == s || "".equals(s.trim());
	}
	
	public static void saveNotificationTime(Context context){
		SharedPreferences sharedPrefs = 
			context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		Date date = new Date();
		// Stores whole seconds as a string, so 1234567 ms is saved as "1234".
		editor.putString("PUSH_NOTIFICATION_TIME", date.getTime()/1000 + "");
		editor.commit();
	}
	
	public static String getNotificationTime(Context context){
		// Returns an empty string until saveNotificationTime has run once.
		return context.getSharedPreferences("client_preferences", Context.MODE_PRIVATE).getString("PUSH_NOTIFICATION_TIME", "");
	}
}

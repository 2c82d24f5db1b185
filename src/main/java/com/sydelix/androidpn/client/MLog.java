/*
 * Logs through android.util.Log and prefixes each message with wdp--. Debug output is switched off
 * by a constant, while verbose, info, warning and error output stay on. Callers still build
 * message strings for disabled levels.
 */
package com.sydelix.androidpn.client;

import android.util.Log;

public class MLog 
{
	public static final boolean isDebugLogEnable = false;
	
	public static final boolean isOtherLogEnable = true;
	
	
	public static void v(String tag, String msg)
	{
		if(isOtherLogEnable)
			Log.v(tag, "wdp--"+msg);
	}
	
	public static void d(String tag, String msg)
	{
		if(isDebugLogEnable)
			Log.d(tag, "wdp--"+msg);
	}
	
	public static void i(String tag, String msg)
	{
		if(isOtherLogEnable)
			Log.i(tag, "wdp--"+msg);
	}
	
	public static void w(String tag, String msg)
	{
		if(isOtherLogEnable)
			Log.w(tag, "wdp--"+msg);
	}
	
	public static void e(String tag, String msg)
	{
		if(isOtherLogEnable)
			Log.e(tag, "wdp--"+msg);
	}
}

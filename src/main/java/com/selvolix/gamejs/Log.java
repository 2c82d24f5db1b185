/*
 * Passes each call straight to android.util.Log at info or debug level, with the tag and message
 * unchanged.
 */
package com.selvolix.gamejs;

/**
 * The game shell's log, over android.util.Log.
 */
public final class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }
}

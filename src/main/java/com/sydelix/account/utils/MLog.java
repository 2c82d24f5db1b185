/*
 * Wraps android.util.Log behind a compile-time DEBUG switch, with a plain and a Throwable overload
 * for each level that forward to the matching Log call. DEBUG is a false constant, so every method
 * here currently does nothing.
 */
package com.sydelix.account.utils;

public class MLog {
    /**
     * Setting this to true turns on all levels at once. Even while it is false, callers still
     * build their message strings before the call, so any concatenation in an argument is not
     * skipped.
     */
    private static final boolean DEBUG = false;

    public static void v(String tag, String content) {
        if (DEBUG) {
            android.util.Log.v(tag, content);
        }
    }

    public static void v(String tag, String content, Throwable tr) {
        if (DEBUG) {
            android.util.Log.v(tag, content, tr);
        }
    }

    public static void d(String tag, String content) {
        if (DEBUG) {
            android.util.Log.d(tag, content);
        }
    }

    public static void d(String tag, String content, Throwable tr) {
        if (DEBUG) {
            android.util.Log.d(tag, content, tr);
        }
    }

    public static void i(String tag, String content) {
        if (DEBUG) {
            android.util.Log.i(tag, content);
        }
    }

    public static void i(String tag, String content, Throwable tr) {
        if (DEBUG) {
            android.util.Log.i(tag, content, tr);
        }
    }

    public static void w(String tag, String content) {
        if (DEBUG) {
            android.util.Log.w(tag, content);
        }
    }

    public static void w(String tag, String content, Throwable tr) {
        if (DEBUG) {
            android.util.Log.w(tag, content, tr);
        }
    }

    public static void e(String tag, String content) {
        if (DEBUG) {
            android.util.Log.e(tag, content);
        }
    }

    public static void e(String tag, String content, Throwable tr) {
        if (DEBUG) {
            android.util.Log.e(tag, content, tr);
        }
    }
}

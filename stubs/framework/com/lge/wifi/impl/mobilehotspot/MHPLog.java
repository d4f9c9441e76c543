/*
 * Stand-in for the maker's framework logger, which is part of the device's framework and not of
 * this app. It hands every call on to android.util.Log.
 */
package com.lge.wifi.impl.mobilehotspot;

import android.util.Log;

public class MHPLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

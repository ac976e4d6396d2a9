/*
 * Sends info and error messages to the Android log under the tag FelAd, but only while debug is
 * true.
 */
package com.solbelor.ads;

import android.util.Log;

public class AdLog {
    public static boolean debug = false;

    public static void logInfo(String text) {
        if (debug) {
            Log.i("FelAd", text);
        }
    }

    public static void logError(String text) {
        if (debug) {
            Log.e("FelAd", text);
        }
    }
}

/*
 * Writes SDK debug messages to the Android log under one tag.
 */
package com.drararo.pay.util;

import android.util.Log;

public class PayLogger {
    private static final String TAG = "drararo_pay";

    public static void log(String msg) {
        // String.valueOf logs a null message as "null".
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(int value) {
        log(String.valueOf(value));
    }
}

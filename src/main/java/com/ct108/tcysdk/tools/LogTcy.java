/*
 * Thin wrappers over android.util.Log that always use the same tag.
 */
package com.ct108.tcysdk.tools;

import android.util.Log;

/**
 * SDK日志，tag为"TCYSDK"
 */
public class LogTcy {
    private static final String TAG = "TCYSDK";

    public static void LogD(String msg) {
        // Prefixing "" turns a null message into the text "null" instead of passing null to Log.
        Log.d(TAG, "" + msg);
    }

    public static void LogI(String msg) {
        Log.i(TAG, "" + msg);
    }

    public static void LogW(String msg) {
        Log.w(TAG, "" + msg);
    }

    public static void LogE(String msg, Exception e) {
        Log.e(TAG, "" + msg, e);
    }
}

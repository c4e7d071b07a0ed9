/*
 * Logs at info level only when show is true.
 */
package com.ixtano.util.log;

import android.util.Log;

public class SOLogUtil {
    public static void i(String tag, String msg, boolean show) {
        if (show) {
            Log.i(tag, msg);
        }
    }
}

/*
 * Toasts use the context stored by init, so init must run first. A call from another thread is
 * posted to the main looper, because toasts are shown there.
 */
package com.ixtano.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Toasts without a context: the base SDK hands in the application context at init. */
public class SOToastUtil {
    private static Context sContext;

    public static void init(Context appContext) {
        // Keeps only the application context, so an Activity passed in is not held.
        sContext = appContext.getApplicationContext();
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, msg, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, msg, duration).show();
                }
            });
        }
    }
}

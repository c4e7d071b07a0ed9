/*
 * Singleton that puts an activity's or dialog's window into sticky immersive mode by setting one
 * fixed flag set on its decor view. The bars come back briefly on a swipe and hide again by
 * themselves.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * Immersive full screen: status and navigation bars hidden, shown again by a swipe.
 */
public class SystemUiUtils {
    private static SystemUiUtils instance;
    private static final int FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static SystemUiUtils getInstance() {
        if (instance == null) {
            synchronized (SystemUiUtils.class) {
                if (instance == null) {
                    instance = new SystemUiUtils();
                }
            }
        }
        return instance;
    }

    public void hideSystemUi(Activity activity) {
        hide(activity.getWindow());
    }

    public void hideSystemUi(Dialog dialog) {
        hide(dialog.getWindow());
    }

    private void hide(Window window) {
        if (window != null) {
            // Replaces the view's previous visibility flags with exactly this set; a dialog
            // without a window is skipped.
            window.getDecorView().setSystemUiVisibility(FLAGS);
        }
    }
}

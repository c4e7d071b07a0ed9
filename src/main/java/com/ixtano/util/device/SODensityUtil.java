package com.ixtano.util.device;

import android.content.Context;
import android.util.DisplayMetrics;

public class SODensityUtil {
    /** The design's shorter screen side, in design pixels. */
    private static final float DESIGN_WIDTH = 720f;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A size given in design pixels (a design whose shorter side is 720) scaled to this screen's
     * shorter side, so it is the same in either orientation: 24 gives 36 on a 1080x1920 screen.
     */
    public static int fromPxWidth(Context context, int designPx) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.round(designPx * Math.min(dm.widthPixels, dm.heightPixels) / DESIGN_WIDTH);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * At most one floating ball is kept. showSDKMenu removes any earlier ball, then adds a fresh
 * ImageView to the decor view, and hideSDKMenu detaches it and clears the reference. Each tap
 * builds a new OUserCenterDialog on the activity that was passed to showSDKMenu.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixtano.tsdk.osdk.dialog.OUserCenterDialog;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * The floating ball over the game: a small icon on the activity's decor view, at the left edge
 * moved right by xOffset. A tap opens the user center.
 */
public class OFloatMenuManager {

    private static volatile OFloatMenuManager instance;
    private ImageView mBall;

    public static OFloatMenuManager getInstance() {
        if (instance == null) {
            synchronized (OFloatMenuManager.class) {
                if (instance == null) {
                    instance = new OFloatMenuManager();
                }
            }
        }
        return instance;
    }

    public void showSDKMenu(final Activity activity, int xOffset) {
        // Removing the old ball first keeps repeated calls from stacking balls on the decor view.
        hideSDKMenu();
        mBall = new ImageView(activity);
        mBall.setImageResource(SOCommonUtil.getRes4Mip(activity, "o_icon_float_ball"));
        mBall.setOnClickListener(v -> new OUserCenterDialog(activity).show());
        // One size, 90 passed through SODensityUtil.fromPxWidth, is used for both width and
        // height.
        int size = SODensityUtil.fromPxWidth(activity, 90);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp.leftMargin = xOffset;
        ((FrameLayout) activity.getWindow().getDecorView()).addView(mBall, lp);
    }

    public void hideSDKMenu() {
        if (mBall != null) {
            ((ViewGroup) mBall.getParent()).removeView(mBall);
            mBall = null;
        }
    }
}

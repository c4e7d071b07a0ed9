/*
 * Lays out a RelativeLayout from values the setters store. build() removes earlier children and
 * fixes the bar's width, which is the parent's full width unless setWidth changed it, with
 * wrap-content height. It then adds the arrow pinned to the left and the title centred over the
 * whole bar. All sizes go through SODensityUtil.fromPxWidth, so they scale with the screen's
 * shorter side.
 */
package com.ixtano.tsdk.osdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * The title bar of the dialogs' sub-pages: a back arrow on the left and the title in the middle.
 * Set it up with the setters, then build(); a tap on the arrow calls OTitleBackCallback.onCancel.
 */
public class TitleView extends RelativeLayout {

    private final Activity mActivity;
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private String mTitle = "";
    private OTitleBackCallback mTitleBackCallback;

    public TitleView(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public TitleView setWidth(int width) {
        mWidth = width;
        return this;
    }

    public TitleView setTitle(String title) {
        mTitle = title;
        return this;
    }

    public TitleView setTitleBackListener(OTitleBackCallback callback) {
        mTitleBackCallback = callback;
        return this;
    }

    public TitleView build() {
        removeAllViews();
        setLayoutParams(new ViewGroup.LayoutParams(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        // One value serves as both the top padding and the arrow's left margin: 30 design pixels,
        // which is 45 px on a portrait screen 1080 wide.
        int margin = SODensityUtil.fromPxWidth(mActivity, 30);
        setPadding(0, margin, 0, 0);

        ImageView back = new ImageView(mActivity);
        back.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_back"));
        int size = SODensityUtil.fromPxWidth(mActivity, 36);
        LayoutParams backLp = new LayoutParams(size, size);
        backLp.addRule(ALIGN_PARENT_LEFT);
        backLp.addRule(CENTER_VERTICAL);
        backLp.leftMargin = margin;
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback field is read at tap time, so setTitleBackListener may also be
                // called after build().
                mTitleBackCallback.onCancel();
            }
        });
        addView(back, backLp);

        TextView title = new TextView(mActivity);
        title.setText(mTitle);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#000000"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 24));
        LayoutParams titleLp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title is centred in the whole bar, not in the space to the right of the arrow.
        titleLp.addRule(CENTER_IN_PARENT);
        addView(title, titleLp);
        return this;
    }
}

package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;
import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.view.EditIconOrClearLayout;
import com.ixtano.tsdk.osdk.view.TitleView;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame shared by the form dialogs (XiPu login, platform login, forgot and change password,
 * developer page): OSDKDialog style, not cancelable, white panels of the login dialog's size
 * stacked in one root with one of them shown at a time, and builders for their fields, texts and
 * buttons. Sizes follow OAccUpgradeDialog: the panel is 0.8 x 0.85 of the shorter screen side,
 * fields and buttons 85% of the panel wide.
 */
abstract class OBaseFormDialog extends Dialog {

    protected final Activity mActivity;
    protected final int dialogWidth, dialogHeight, itemWidth, itemHeight;
    private final RelativeLayout mRoot;
    private final List<LinearLayout> mPanels = new ArrayList<>();

    OBaseFormDialog(Activity activity) {
        super(activity, SOCommonUtil.getRes4Sty(activity, "OSDKDialog"));
        mActivity = activity;
        int shortSide = Math.min(SODensityUtil.getScreenWidth(activity), SODensityUtil.getScreenHeight(activity));
        dialogWidth = (int) (shortSide * 0.8);
        dialogHeight = (int) (shortSide * 0.85);
        itemWidth = (int) (dialogWidth * 0.85);
        itemHeight = (int) (dialogWidth * 0.8 * 0.18);
        mRoot = new RelativeLayout(activity);
        mRoot.setClickable(true);
    }

    /**
     * Builds the panels with panel(); the first one made is shown first.
     */
    protected abstract void initView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setContentView(mRoot);
        setCancelable(false);
        getWindow().setWindowAnimations(SOCommonUtil.getRes4Sty(mActivity, "OSDK_dialog_animation"));
    }

    protected String str(String name) {
        return SOCommonUtil.getRes4LocaleStr(mActivity, name);
    }

    /**
     * A new panel titled by the string titleName: a TitleView whose back arrow calls back, or a
     * plain centred title when back is null.
     */
    protected LinearLayout panel(String titleName, OTitleBackCallback back) {
        LinearLayout panel = new LinearLayout(mActivity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.setClickable(true);
        panel.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_white_login"));
        if (back != null) {
            panel.addView(new TitleView(mActivity).setWidth(dialogWidth).setTitle(str(titleName))
                    .setTitleBackListener(back).build());
        } else {
            TextView title = text(panel, str(titleName), 24, "#606060");
            title.setGravity(Gravity.CENTER);
            title.setPadding(0, dialogHeight / 20, 0, 0);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        panel.setVisibility(mPanels.isEmpty() ? View.VISIBLE : View.GONE);
        mPanels.add(panel);
        mRoot.addView(panel, lp);
        return panel;
    }

    /**
     * Shows the given panel and hides the others.
     */
    protected void showPanel(LinearLayout panel) {
        for (LinearLayout p : mPanels) {
            p.setVisibility(p == panel ? View.VISIBLE : View.GONE);
        }
    }

    protected EditIconOrClearLayout edit(LinearLayout parent, String iconName, String hintName, boolean paw) {
        EditIconOrClearLayout et = new EditIconOrClearLayout(mActivity);
        et.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_platform_edit_bg"));
        et.setIcon(SOCommonUtil.getRes4Mip(mActivity, iconName)).setHint(str(hintName)).setIsShowClear(true)
                .setShowPawMode(paw).setHeight(itemHeight).build();
        parent.addView(et, params(itemHeight));
        return et;
    }

    /**
     * A TextView of the given design size (px) and colour, as wide as a field.
     */
    protected TextView text(LinearLayout parent, String text, int sizePx, String color) {
        TextView tv = new TextView(mActivity);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, sizePx));
        tv.setTextColor(Color.parseColor(color));
        parent.addView(tv, params(ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    protected TextView button(LinearLayout parent, String textName, View.OnClickListener listener) {
        TextView bt = text(parent, str(textName), 24, "#FFFFFF");
        bt.setGravity(Gravity.CENTER);
        bt.setBackgroundResource(SOCommonUtil.getRes4Dra(mActivity, "o_bg_oversea_but"));
        bt.getLayoutParams().height = itemHeight;
        bt.setOnClickListener(listener);
        return bt;
    }

    protected CheckBox check(LinearLayout parent, String textName, boolean checked) {
        CheckBox box = new CheckBox(mActivity);
        box.setText(str(textName));
        box.setChecked(checked);
        box.setTextSize(TypedValue.COMPLEX_UNIT_PX, SODensityUtil.fromPxWidth(mActivity, 20));
        box.setTextColor(Color.parseColor("#606060"));
        parent.addView(box, params(ViewGroup.LayoutParams.WRAP_CONTENT));
        return box;
    }

    /**
     * A network callback that runs onSuccess and does nothing on failure: the request has shown
     * its own toast and the panel stays as it is.
     */
    protected static ONetWorkCallBack onSuccess(final Runnable onSuccess) {
        return new ONetWorkCallBack() {
            @Override
            public void onSuccess() {
                onSuccess.run();
            }

            @Override
            public void onFailure() {
            }
        };
    }

    /**
     * Field-wide params of the given height, with the gap above.
     */
    protected LinearLayout.LayoutParams params(int height) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, height);
        lp.topMargin = dialogHeight / 30;
        return lp;
    }

    @Override
    public void show() {
        try {
            // Unlike the chooser dialogs the window stays focusable, so the fields take input.
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show " + getClass().getSimpleName() + e.getMessage());
        }
    }
}

/*
 * Read-only panel with no back arrow, so its title is plain and a close icon dismisses it.
 * initView runs from onCreate, so each value is read once when the dialog is built and is not
 * refreshed while the dialog stays open.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixtano.hc.u.HCUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.device.SODensityUtil;

/**
 * Developer page behind the 8 corner taps of OLoginDialog: the SDK's current settings, read-only,
 * one "name: value" line each, and a close icon.
 */
public class ODevelopDialog extends OBaseFormDialog {

    public ODevelopDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void initView() {
        LinearLayout panel = panel("o_developer", null);
        ImageView close = new ImageView(mActivity);
        close.setBackgroundResource(SOCommonUtil.getRes4Mip(mActivity, "o_icon_close"));
        close.setOnClickListener(v -> dismiss());
        int size = SODensityUtil.fromPxWidth(mActivity, 36);
        LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(size, size);
        closeLp.gravity = Gravity.END;
        closeLp.topMargin = closeLp.rightMargin = SODensityUtil.fromPxWidth(mActivity, 20);
        // Index 0 puts the close icon above the title that panel() has already added.
        panel.addView(close, 0, closeLp);

        // Snapshot values: ads_id may still be "" if the advertising id lookup has not finished,
        // and open_id and account_type are "" with no current user.
        String[][] rows = {
                {"app_id", HCUtils.getAppID()},
                {"device_id", HCUtils.getDevice_id(mActivity)},
                {"ads_id", HCUtils.getGoogleAdsId()},
                {"open_id", HCUtils.getOpenID()},
                {"account_type", HCUtils.getAccountType()},
                {"isDebug", String.valueOf(HCUtils.isDebug)},
                {"isUseThirdSDK", String.valueOf(HCUtils.isUseThirdSDK)}};
        for (String[] row : rows) {
            text(panel, row[0] + ": " + row[1], 20, "#333333");
        }
    }
}

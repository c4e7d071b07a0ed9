/*
 * Shows a dialog inflated from a named layout, with a close button that dismisses it and a guest
 * option that reports the tapped view to OMoreLoginCallBack.onGuestLogin. onCreate looks the views
 * up by resource name and then calls refreshView to set the hint text.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.callback.OMoreLoginCallBack;
import com.ixtano.util.common.SOCommonUtil;

public class OMoreLoginDialog extends Dialog implements View.OnClickListener {


    private Activity mActivity;
    private LinearLayout mGuestLoginLayout;
    private ImageView mMoreLoginClose;
    private OMoreLoginCallBack mOMoreLoginCallBack;
    private TextView mMoreLoginHint;


    public OMoreLoginDialog(Activity context,OMoreLoginCallBack oMoreLoginCallBack) {
        super(context,SOCommonUtil.getRes4Sty(context,"OSDKDialog"));
        this.mActivity = context;
        this.mOMoreLoginCallBack = oMoreLoginCallBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout and ids are resolved by name, so the layout must contain all three ids or the
        // listener calls below fail on null.
        setContentView(SOCommonUtil.getRes4Lay(mActivity,"o_layout_oversea_more_login"));

        mGuestLoginLayout = findViewById(SOCommonUtil.getRes4Id(mActivity,"o_guest_login_layout"));
        mMoreLoginClose = findViewById(SOCommonUtil.getRes4Id(mActivity,"o_more_login_close"));
        mMoreLoginHint = findViewById(SOCommonUtil.getRes4Id(mActivity,"o_choose_login_hint"));

        mGuestLoginLayout.setOnClickListener(this);
        mMoreLoginClose.setOnClickListener(this);

        refreshView();
    }

    /**
     * Needs onCreate first, since mMoreLoginHint is assigned there; fetches the localized string
     * on each call.
     */
    public void refreshView() {
        mMoreLoginHint.setText(SOCommonUtil.getRes4LocaleStr(mActivity,"o_choose_login_type"));
    }


    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared; clicks from any other id are
        // ignored.
        int id = v.getId();

        if (id == SOCommonUtil.getRes4Id(mActivity, "o_more_login_close")) {
            dismiss();
        } else if (id == SOCommonUtil.getRes4Id(mActivity, "o_guest_login_layout")) {//新版游客
            // The dialog is not dismissed here.
            mOMoreLoginCallBack.onGuestLogin(v);
        }
    }


    @Override
    public void show() {
        // Exceptions while hiding system UI or showing are logged and swallowed, so show never
        // throws.
        try {
            //隐藏虚拟按键
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "show OLoginDialog" + e.getMessage());
        }
    }
}

package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.callback.OLoginUserCallBack;
import com.ixtano.tsdk.osdk.view.EditIconOrClearLayout;

import java.util.List;

/**
 * Platform account login (HCUtils.isUseThirdSDK false): account, password and a login button that
 * hands both to OLoginUserCallBack.onLogin. OSDK keeps one instance and refreshes it before each
 * show.
 */
public class OXiPuLoginDialog extends OBaseFormDialog {

    private final OLoginUserCallBack mLoginUserCallBack;
    private EditIconOrClearLayout mAccountEt, mPawEt;

    public OXiPuLoginDialog(Activity activity, OLoginUserCallBack loginUserCallBack) {
        super(activity);
        mLoginUserCallBack = loginUserCallBack;
    }

    @Override
    protected void initView() {
        LinearLayout panel = panel("o_account_login", null);
        mAccountEt = edit(panel, "o_icon_guest", "hc_hint_username", false);
        mPawEt = edit(panel, "o_icon_paw", "hc_hint_password", true);
        button(panel, "o_login", v -> mLoginUserCallBack.onLogin(mAccountEt.getEditText(), mPawEt.getEditText()));
        refreshView();
    }

    /**
     * Refills both fields from the last saved account that has a username, or clears them when
     * there is none. Only valid once the dialog has been shown (its views exist from onCreate).
     */
    public void refreshView() {
        String account = "", paw = "";
        List<UserModel> users = HCUtils.getUserModelList();
        for (int i = users.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(users.get(i).getUsername())) {
                account = users.get(i).getUsername();
                paw = users.get(i).getPassword();
                break;
            }
        }
        mAccountEt.setText(account);
        mPawEt.setText(paw);
    }
}

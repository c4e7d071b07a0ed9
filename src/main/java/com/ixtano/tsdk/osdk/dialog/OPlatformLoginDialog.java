package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.tsdk.osdk.callback.OPlatformCallback;
import com.ixtano.tsdk.osdk.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.osdk.utils.OSDKNetWorkUtils;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.tsdk.osdk.view.EditIconOrClearLayout;

/**
 * Email account dialog with three panels: login (email, password, keep-password box), sign-up
 * (email, password, privacy box; sends the activation mail) and the sign-up confirm step (after
 * the mail's link is opened, registers and logs in through message 40). Back on the login panel
 * closes it with onCancel; the forgot-password link closes it with onForgotPaw.
 */
public class OPlatformLoginDialog extends OBaseFormDialog {

    private final OPlatformCallback mPlatformCallback;

    public OPlatformLoginDialog(Activity activity, OPlatformCallback platformCallback) {
        super(activity);
        mPlatformCallback = platformCallback;
    }

    @Override
    protected void initView() {
        final LinearLayout login = panel("o_platform_login", () -> {
            dismiss();
            mPlatformCallback.onCancel();
        });
        final LinearLayout signUp = panel("o_sign_up_title", () -> showPanel(login));
        final LinearLayout confirm = panel("o_register_confirm_email", () -> showPanel(signUp));

        // Login: filled from the kept platform account, the password only when it was kept.
        final EditIconOrClearLayout emailEt = edit(login, "o_icon_email", "o_input_email_hint", false);
        final EditIconOrClearLayout pawEt = edit(login, "o_icon_paw", "o_input_paw_hint", true);
        OPlatformKeepAccModel kept = OSDKUtils.getInstance().getPlatformAccount();
        if (kept != null) {
            emailEt.setText(kept.getEmail());
            if (kept.isKeepPaw()) {
                pawEt.setText(kept.getPaw());
            }
        }
        final CheckBox keepPaw = check(login, "o_keep_paw", kept == null || kept.isKeepPaw());
        // emailLogin itself sends message 40 on success.
        button(login, "o_login", v -> OSDKNetWorkUtils.getInstance().emailLogin(mActivity, emailEt.getEditText(),
                pawEt.getEditText(), v, keepPaw.isChecked(), onSuccess(this::dismiss)));
        LinearLayout links = new LinearLayout(mActivity);
        login.addView(links, params(LinearLayout.LayoutParams.WRAP_CONTENT));
        link(links, "o_sign_up").setOnClickListener(v -> showPanel(signUp));
        link(links, "o_forgot_paw").setOnClickListener(v -> {
            dismiss();
            mPlatformCallback.onForgotPaw();
        });

        // Sign-up: the activation mail first, then the confirm panel.
        final EditIconOrClearLayout newEmailEt = edit(signUp, "o_icon_email", "o_input_email_hint", false);
        final EditIconOrClearLayout newPawEt = edit(signUp, "o_icon_paw", "o_input_paw_hint", true);
        final CheckBox privacy = check(signUp, "o_agree_privacy", false);
        button(signUp, "o_next", v -> OSDKNetWorkUtils.getInstance().sendEmailActivateCode(mActivity, newEmailEt.getEditText(),
                newPawEt.getEditText(), privacy.isChecked(), onSuccess(() -> showPanel(confirm))));

        text(confirm, str("o_register_confirm_email_hint"), 22, "#000000").setPadding(0, dialogHeight / 20, 0, dialogHeight / 20);
        button(confirm, "o_confirm", v -> OSDKNetWorkUtils.getInstance().emailRegister(mActivity, newEmailEt.getEditText(),
                newPawEt.getEditText(), v, onSuccess(() -> {
                    OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                    dismiss();
                })));
    }

    /**
     * A grey link sharing the row with the others.
     */
    private TextView link(LinearLayout row, String textName) {
        TextView tv = text(row, str(textName), 20, "#878787");
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return tv;
    }
}

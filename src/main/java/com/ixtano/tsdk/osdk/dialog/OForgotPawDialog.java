/*
 * Builds all three step panels up front in initView; only the first is visible, because panel()
 * hides every later one. Each step's button calls OSDKNetWorkUtils, and its onSuccess wrapper
 * switches to the next panel with showPanel. A failure leaves the current panel in place. The
 * email field on the first panel is read again by the second and third steps, so the address typed
 * there carries through the whole flow.
 */
package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.utils.OSDKNetWorkUtils;
import com.ixtano.tsdk.osdk.view.EditIconOrClearLayout;

import java.util.Random;

/**
 * Forgot password in three steps: email and a shown 4-character code typed back (sends the reset
 * mail), "I opened the link" (checks the reset link), then the new password twice (resets it and
 * goes back to email login through onCancel). Back on any step closes it with onCancel.
 */
public class OForgotPawDialog extends OBaseFormDialog {

    /**
     * A 32-character alphabet with no I, O, 0 or 1, so the look-alike pairs never appear in the
     * shown code.
     */
    private static final String AUTH_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final OTitleBackCallback mTitleBackCallback;

    public OForgotPawDialog(Activity activity, OTitleBackCallback titleBackCallback) {
        super(activity);
        mTitleBackCallback = titleBackCallback;
    }

    @Override
    protected void initView() {
        // The same callback serves every panel's back arrow and the final success, so both dismiss
        // the dialog and report onCancel.
        OTitleBackCallback back = () -> {
            dismiss();
            mTitleBackCallback.onCancel();
        };
        LinearLayout sendPanel = panel("o_forgot_paw", back);
        final LinearLayout checkPanel = panel("o_forgot_paw", back);
        final LinearLayout resetPanel = panel("o_forgot_paw", back);

        final EditIconOrClearLayout emailEt = edit(sendPanel, "o_icon_email", "o_input_email_hint", false);
        // The code shown sits right of the field where it is typed back.
        LinearLayout authRow = new LinearLayout(mActivity);
        // A LinearLayout is horizontal by default, so the code field and the shown code sit side
        // by side in a row of field size.
        sendPanel.addView(authRow, params(itemHeight));
        final EditIconOrClearLayout authEt = edit(authRow, "o_icon_paw", "o_input_auth_hint", false);
        // Replaces the params edit() set, so the field loses its top margin and takes the width
        // the code text leaves. For example, with itemWidth 400 the code gets 100 and the field
        // gets 300.
        authEt.setLayoutParams(new LinearLayout.LayoutParams(0, itemHeight, 1));
        StringBuilder code = new StringBuilder();
        Random random = new Random();
        // Four draws from 32 characters give 32^4 = 1,048,576 possible codes.
        for (int i = 0; i < 4; i++) {
            code.append(AUTH_CHARS.charAt(random.nextInt(AUTH_CHARS.length())));
        }
        // Fixed for the life of this dialog, since initView runs once in onCreate; it is passed to
        // sendEmailResetPaw together with the typed field.
        final String realAuth = code.toString();
        TextView authTv = text(authRow, realAuth, 28, "#000000");
        authTv.setTypeface(Typeface.DEFAULT_BOLD);
        authTv.setGravity(Gravity.CENTER);
        authTv.setLayoutParams(new LinearLayout.LayoutParams(itemWidth / 4, itemHeight));
        button(sendPanel, "o_send_reset_email", v -> OSDKNetWorkUtils.getInstance().sendEmailResetPaw(mActivity,
                emailEt.getEditText(), realAuth, authEt.getEditText(), onSuccess(() -> showPanel(checkPanel))));

        // This padding replaces the text's own vertical padding, to space the hint from the title
        // and the button.
        text(checkPanel, str("o_reset_email_sent_hint"), 22, "#000000").setPadding(0, dialogHeight / 20, 0, dialogHeight / 20);
        // Uses the email field from the first panel, because this panel has no field of its own.
        button(checkPanel, "o_reset_link_opened", v -> OSDKNetWorkUtils.getInstance().checkResetPaw(mActivity,
                emailEt.getEditText(), v, onSuccess(() -> showPanel(resetPanel))));

        final EditIconOrClearLayout newPawEt = edit(resetPanel, "o_icon_paw", "o_input_new_paw_hint", true);
        final EditIconOrClearLayout againPawEt = edit(resetPanel, "o_icon_paw", "o_input_new_paw_again_hint", true);
        // On success it runs the back callback, which closes the dialog and reports onCancel, the
        // same path as the back arrow.
        button(resetPanel, "o_confirm", v -> OSDKNetWorkUtils.getInstance().resetPaw(mActivity, emailEt.getEditText(),
                newPawEt.getEditText(), againPawEt.getEditText(), v, onSuccess(back::onCancel)));
    }
}

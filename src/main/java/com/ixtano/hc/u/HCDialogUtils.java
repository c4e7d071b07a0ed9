/*
 * Builds the identity dialog in code and runs its submit. The confirm button reads both fields and
 * sends them with the token to user/identity. On success it records status "1" in HCUtils, which
 * BSDK.identity checks before opening the dialog again. The singleton holds no state, and each
 * call returns a new dialog for the caller to show.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * The base SDK's identity dialog.
 */
public class HCDialogUtils {
    /** Sent to the handler of createBindIdentityDialog once the identity is verified. */
    public static final int MSG_IDENTITY_SUCCESS = 4006;
    /**
     * Created on the first getInstance call.
     */
    private static HCDialogUtils instance;

    public static HCDialogUtils getInstance() {
        if (instance == null) {
            synchronized (HCDialogUtils.class) {
                if (instance == null) {
                    instance = new HCDialogUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Real name and id number → user/identity. Success: identity status "1", a toast, the dialog
     * closed and MSG_IDENTITY_SUCCESS to the handler. Failure: the server's message as a toast.
     */
    public Dialog createBindIdentityDialog(final Activity activity, final Handler handler) {
        // Returned unshown; BSDK.identity keeps it in mDialog and shows it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The padding values are raw pixels, not density-scaled units.
        layout.setPadding(48, 40, 48, 40);
        TextView title = new TextView(activity);
        title.setText(SOCommonUtil.getRes4LocaleStr(activity, "hc_identity_title"));
        title.setTextSize(18);
        layout.addView(title);
        final EditText name = new EditText(activity);
        name.setHint(SOCommonUtil.getRes4LocaleStr(activity, "hc_identity_name_hint"));
        layout.addView(name);
        final EditText idNumber = new EditText(activity);
        idNumber.setHint(SOCommonUtil.getRes4LocaleStr(activity, "hc_identity_id_hint"));
        layout.addView(idNumber);
        Button confirm = new Button(activity);
        confirm.setText(SOCommonUtil.getRes4LocaleStr(activity, "o_confirm"));
        layout.addView(confirm);
        confirm.setOnClickListener(v -> {
            // Both inputs are trimmed, so input of only spaces counts as empty.
            String realName = name.getText().toString().trim();
            String id = idNumber.getText().toString().trim();
            // Empty input stops with a toast before any request is sent, and the dialog stays
            // open.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(id)) {
                SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_identity_empty"));
                return;
            }
            HCUtils.clickSleep(v, 2000);
            HashMap<String, String> params = new HashMap<>();
            params.put("accesstoken", HCUtils.getAccesstoken());
            params.put("real_name", realName);
            params.put("id_number", id);
            HCNetWorkUtils.getInstance().request(activity, "user/identity", params, new HCNetWorkUtils.HCResult() {
                @Override
                public void onSuccess(HCJSONObject data, String msg) {
                    // The status is set before the dialog closes, so the next BSDK.identity call
                    // shows the verified toast instead.
                    HCUtils.setIdentityStatus("1");
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_identity_success"));
                    dialog.dismiss();
                    // The message carries no data, and handler must not be null.
                    handler.sendEmptyMessage(MSG_IDENTITY_SUCCESS);
                }

                @Override
                public void onFailure(String msg) {
                    // On failure the dialog stays open with the inputs kept. A server error shows
                    // the server's message; a network failure shows the plain tip.
                    SOToastUtil.showShort(msg);
                }
            });
        });
        dialog.setContentView(layout);
        return dialog;
    }
}

package com.ixtano.tsdk.osdk.dialog;

import android.app.Activity;
import android.widget.LinearLayout;

import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.utils.OSDKNetWorkUtils;
import com.ixtano.tsdk.osdk.view.EditIconOrClearLayout;

/**
 * Change password of an email account: old, new and again. On success it only closes: the SDK
 * logs out by itself (message 60). Back closes it with onCancel.
 */
public class OChangePawDialog extends OBaseFormDialog {

    private final OTitleBackCallback mTitleBackCallback;

    public OChangePawDialog(Activity activity, OTitleBackCallback titleBackCallback) {
        super(activity);
        mTitleBackCallback = titleBackCallback;
    }

    @Override
    protected void initView() {
        LinearLayout panel = panel("o_menu_change_paw", () -> {
            dismiss();
            mTitleBackCallback.onCancel();
        });
        final EditIconOrClearLayout oldEt = edit(panel, "o_icon_paw", "o_input_old_paw_hint", true);
        final EditIconOrClearLayout newEt = edit(panel, "o_icon_paw", "o_input_new_paw_hint", true);
        final EditIconOrClearLayout againEt = edit(panel, "o_icon_paw", "o_input_new_paw_again_hint", true);
        button(panel, "o_confirm", v -> OSDKNetWorkUtils.getInstance().changePassword(mActivity, oldEt.getEditText(),
                newEt.getEditText(), againEt.getEditText(), v, onSuccess(this::dismiss)));
    }
}

/*
 * Confirm and cancel hooks for a dialog; confirm receives the clicked view.
 */
package com.ixtano.tsdk.osdk.callback;

import android.view.View;

public interface ODialogCallBack {
    void onConfirm(View view);

    void onCancel();
}

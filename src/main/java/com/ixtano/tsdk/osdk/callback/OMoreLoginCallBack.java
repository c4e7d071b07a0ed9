/*
 * Single hook for a guest login, given the view that was clicked.
 */
package com.ixtano.tsdk.osdk.callback;

import android.view.View;

public interface OMoreLoginCallBack {
    void onGuestLogin(View view);
}

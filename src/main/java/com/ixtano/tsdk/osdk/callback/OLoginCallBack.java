/*
 * Single hook reporting a login request with a user name and the clicked view.
 */
package com.ixtano.tsdk.osdk.callback;

import android.view.View;

public interface OLoginCallBack {
    void onAbroadLogin(String userName, View clickView);
}

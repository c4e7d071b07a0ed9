/*
 * Single hook that receives the account and paw strings for a login.
 */
package com.ixtano.tsdk.osdk.callback;

public interface OLoginUserCallBack {
    void onLogin(String account, String paw);
}

/*
 * Callback for HCNetWorkUtils.createRandomAccount: it receives the username and password, or the
 * failure message.
 */
package com.ixtano.hc.c;

public interface HCRandomAccountCallback {
    void onSuccess(String account, String paw);

    void onFailed(String msg);
}

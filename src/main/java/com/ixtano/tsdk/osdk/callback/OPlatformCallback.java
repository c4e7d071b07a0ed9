/*
 * Two hooks a platform dialog fires: cancel and forgot-paw.
 */
package com.ixtano.tsdk.osdk.callback;

public interface OPlatformCallback {
    void onCancel();

    void onForgotPaw();
}

package com.ixtano.tsdk.osdk.callback;

/**
 * What OSDKHandler turns its messages into: 39 onUpgrade, 40 onOSDKLoginSuccess, 50/51
 * onBindThirdAccount(true/false), 60 onChangePawSuccess.
 */
public interface OSDKHandlerCallback {
    void onUpgrade();

    void onOSDKLoginSuccess();

    void onBindThirdAccount(boolean isSuccess);

    void onChangePawSuccess();
}

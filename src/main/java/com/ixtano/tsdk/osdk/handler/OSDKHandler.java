package com.ixtano.tsdk.osdk.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtano.tsdk.osdk.callback.OSDKHandlerCallback;

/**
 * The SDK's own message bus on the main looper: 39 update check, 40 login success, 50/51 third
 * account bound or not, 60 password changed. Other codes are ignored.
 */
public class OSDKHandler extends Handler {

    private final OSDKHandlerCallback mCallback;

    public OSDKHandler(OSDKHandlerCallback callback) {
        super(Looper.getMainLooper());
        mCallback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 39:
                mCallback.onUpgrade();
                break;
            case 40:
                mCallback.onOSDKLoginSuccess();
                break;
            case 50:
                mCallback.onBindThirdAccount(true);
                break;
            case 51:
                mCallback.onBindThirdAccount(false);
                break;
            case 60:
                mCallback.onChangePawSuccess();
                break;
        }
    }
}

package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;
import com.ixtano.tsdk.osdk.utils.OSDKNetWorkUtils;

import java.util.HashMap;

import standin.SignInActivity;

/**
 * One provider's sign-in, shared by the Google, Facebook and LINE managers. The provider's sign-in
 * screen (the stand-in SignInActivity) answers in onActivityResult; its account then logs in
 * (OSDK.sendLoginUID) or, for a guest upgrade, is bound to the current account.
 */
final class ThirdSignIn {

    private final String mProvider;
    private final int mRequestCode;
    /** Set by the manager's init; its shares and billing use it too. */
    Activity mActivity;
    private boolean isBind;
    private ONetWorkCallBack mCallBack;

    ThirdSignIn(String provider, int requestCode) {
        mProvider = provider;
        mRequestCode = requestCode;
    }

    void login(boolean isBind, ONetWorkCallBack callBack) {
        this.isBind = isBind;
        mCallBack = callBack;
        mActivity.startActivityForResult(SignInActivity.newIntent(mActivity, mProvider), mRequestCode);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode) {
            return;
        }
        Log.d("HCSDK >>>>", mProvider + " sign-in result: " + resultCode);
        SignInActivity.Account account = resultCode == Activity.RESULT_OK ? SignInActivity.accountFrom(data) : null;
        if (account != null) {
            submit(account, isBind, mCallBack);
        } else if (!isBind) {
            OSDK.getInstance().showOLoginDialog(mActivity);
        } else if (mCallBack != null) {
            mCallBack.onFailure();
        }
        mCallBack = null;
    }

    /** Logs in (or binds) with the device's signed-in account; false when there is none. */
    boolean check(boolean isBind) {
        SignInActivity.Account account = SignInActivity.lastAccount(mActivity, mProvider);
        if (account == null) {
            return false;
        }
        submit(account, isBind, null);
        return true;
    }

    void logout() {
        // Nothing is signed in before the manager's init.
        if (mActivity != null) {
            SignInActivity.signOut(mActivity, mProvider);
        }
    }

    void destroy() {
        mCallBack = null;
    }

    private void submit(SignInActivity.Account account, boolean isBind, ONetWorkCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("third_type", mProvider);
        map.put("third_openid", account.id);
        map.put("token", account.token);
        if (isBind) {
            OSDKNetWorkUtils.getInstance().doGuestBindThirdAccount(mActivity, map, callBack);
        } else {
            OSDK.mLoginMap.clear();
            OSDK.mLoginMap.put("third_type", mProvider);
            OSDK.mLoginMap.put("third_openid", account.id);
            OSDK.mLoginMap.put("third_ext", "{\"accesstoken\":\"" + account.token + "\"}");
            OSDK.getInstance().sendLoginUID(mActivity, map, 0);
        }
    }
}

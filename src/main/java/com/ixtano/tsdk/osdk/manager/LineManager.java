/*
 * Sign-in is delegated to a ThirdSignIn with provider "line" and request code 9003. The activity
 * set by initLineLogin also starts the share Intent. Unlike the Google and Facebook checks,
 * checkLineAccessToken always logs in rather than binds, and opens the login dialog itself when no
 * account is found. A share carries at most one image and one message.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * LINE sign-in, and sharing to the LINE app with a share Intent (no app →
 * ActivityNotFoundException, which OSDK reports).
 */
public class LineManager {

    private static volatile LineManager instance;
    private final ThirdSignIn mSignIn = new ThirdSignIn("line", 9003);

    public static LineManager getInstance() {
        if (instance == null) {
            synchronized (LineManager.class) {
                if (instance == null) {
                    instance = new LineManager();
                }
            }
        }
        return instance;
    }

    public void initLineLogin(Activity activity) {
        mSignIn.mActivity = activity;
    }

    public void lineLogin(boolean isBind, ONetWorkCallBack oNetWorkCallBack) {
        mSignIn.login(isBind, oNetWorkCallBack);
    }

    /** The device's LINE account logs in by itself; without one the login dialog opens. */
    public void checkLineAccessToken() {
        if (!mSignIn.check(false)) {
            OSDK.getInstance().showOLoginDialog(mSignIn.mActivity);
        }
    }

    public void lineLogOut() {
        mSignIn.logout();
    }

    public void lineDestroy() {
        mSignIn.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSignIn.onActivityResult(requestCode, resultCode, data);
    }

    public void shareLine(String text, String imagePath, String url) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (!TextUtils.isEmpty(imagePath)) {
            uris.add(Uri.fromFile(new File(imagePath)));
        }
        // An empty url leaves text as it is. An empty text with a url gives the url alone. Both
        // together give text, a newline, then the url, so "Hi" and "u" give "Hi\nu".
        String message = TextUtils.isEmpty(url) ? text : TextUtils.isEmpty(text) ? url : text + "\n" + url;
        Intent intent = ShareResManager.sendIntent(uris, "image/*", null, message);
        intent.setPackage("jp.naver.line.android");
        mSignIn.mActivity.startActivity(intent);
    }
}

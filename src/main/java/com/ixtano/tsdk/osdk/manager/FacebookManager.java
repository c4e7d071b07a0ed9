/*
 * Every sign-in call goes to one ThirdSignIn with provider "facebook" and request code 9002. The
 * activity set by initFacebookLogin is used by both sign-in and sharing, so initFacebookLogin must
 * run before login, the result path or shareFacebook. Sharing turns bitmaps and local paths into
 * file Uris, picks a MIME type and joins the text parts. It then builds the Intent with
 * ShareResManager.sendIntent and pins it to the Facebook app package.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Facebook sign-in, and sharing to the Facebook app with a share Intent (no app →
 * ActivityNotFoundException, which OSDK reports).
 */
public class FacebookManager {

    private static volatile FacebookManager instance;
    private final ThirdSignIn mSignIn = new ThirdSignIn("facebook", 9002);

    /**
     * Double-checked lazy creation; because instance is volatile, another thread never sees a
     * half-built manager.
     */
    public static FacebookManager getInstance() {
        if (instance == null) {
            synchronized (FacebookManager.class) {
                if (instance == null) {
                    instance = new FacebookManager();
                }
            }
        }
        return instance;
    }

    public void initFacebookLogin(Activity activity) {
        mSignIn.mActivity = activity;
    }

    public void facebookLogin(boolean isBind, ONetWorkCallBack oNetWorkCallBack) {
        mSignIn.login(isBind, oNetWorkCallBack);
    }

    public boolean checkFacebookAccessToken(boolean isBind) {
        return mSignIn.check(isBind);
    }

    public void faceBookLogOut() {
        mSignIn.logout();
    }

    public void facebookDestroy() {
        mSignIn.destroy();
    }

    /**
     * Every result can be passed here, since ThirdSignIn ignores any request code other than 9002.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSignIn.onActivityResult(requestCode, resultCode, data);
    }

    /** Bitmaps are saved as PNGs in the cache dir; they and the local files (videos) are shared by file Uri. */
    public void shareFacebook(List<Bitmap> shareBitmapList, List<String> shareLocalPathList,
                              String title, String content, String url, String hashtag) throws IOException {
        Activity activity = mSignIn.mActivity;
        ArrayList<Uri> uris = new ArrayList<>();
        if (shareBitmapList != null) {
            for (int i = 0; i < shareBitmapList.size(); i++) {
                // Files are named by list index, so each share overwrites the PNGs of the one
                // before; two bitmaps give o_share_0.png and o_share_1.png.
                File file = new File(activity.getCacheDir(), "o_share_" + i + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    shareBitmapList.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                uris.add(Uri.fromFile(file));
            }
        }
        if (shareLocalPathList != null) {
            for (String path : shareLocalPathList) {
                uris.add(Uri.fromFile(new File(path)));
            }
        }
        String type = shareLocalPathList == null || shareLocalPathList.isEmpty() ? "image/*"
                : shareBitmapList == null || shareBitmapList.isEmpty() ? "video/*" : "*/*";
        StringBuilder text = new StringBuilder();
        // Non-empty parts are joined by newlines with no leading one; content "Hi", an empty url
        // and hashtag "#x" give "Hi\n#x".
        for (String part : new String[]{content, url, hashtag}) {
            if (!TextUtils.isEmpty(part)) {
                text.append(text.length() > 0 ? "\n" : "").append(part);
            }
        }
        Intent intent = ShareResManager.sendIntent(uris, type, title, text.toString());
        intent.setPackage("com.facebook.katana");
        activity.startActivity(intent);
    }
}

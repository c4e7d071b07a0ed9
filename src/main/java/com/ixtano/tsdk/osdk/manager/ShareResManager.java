/*
 * share collects file Uris and wraps sendIntent in a chooser titled with title. It starts that
 * chooser for a result with request code 9004, and onActivityResult only logs the result code for
 * that request. sendIntent is package-private, so the Facebook and LINE managers build their
 * Intents with it too.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Sharing through the system share sheet. Its send Intent is also the one the Facebook and LINE
 * shares aim at those apps.
 */
public class ShareResManager {

    private static final int REQUEST_CODE = 9004;
    private static volatile ShareResManager instance;

    public static ShareResManager getInstance() {
        if (instance == null) {
            synchronized (ShareResManager.class) {
                if (instance == null) {
                    instance = new ShareResManager();
                }
            }
        }
        return instance;
    }

    public void share(Activity activity, List<String> filePaths, String title, String content) {
        ArrayList<Uri> uris = new ArrayList<>();
        if (filePaths != null) {
            for (String path : filePaths) {
                uris.add(Uri.fromFile(new File(path)));
            }
        }
        activity.startActivityForResult(Intent.createChooser(sendIntent(uris, "*/*", title, content), title), REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            Log.d("HCSDK >>>>", "share result: " + resultCode);
        }
    }

    /** ACTION_SEND with none or one file, ACTION_SEND_MULTIPLE with more; text only → text/plain. */
    static Intent sendIntent(ArrayList<Uri> uris, String type, String subject, String text) {
        // With one Uri, EXTRA_STREAM holds that Uri alone; with two or more, it holds the whole
        // list.
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
        intent.setType(uris.isEmpty() ? "text/plain" : type);
        if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        } else if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        }
        // Subject and text are put on every Intent, even when they are null.
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return intent;
    }
}

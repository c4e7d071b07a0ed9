/*
 * send rewrites the host when api.host is set, turns the params into a form body or a query
 * string, and runs request on a shared thread pool. request does the blocking HttpURLConnection
 * work and returns a Runnable naming the single callback to call. send posts that Runnable to the
 * main looper, with onFinished in a finally. A status other than 200 becomes a CodeErrorException,
 * and any IOException goes to onHttpError; the body is read only on 200.
 */
package com.ixtano.util.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET and POST requests off the main thread, answered on the main thread. post sends the params as
 * a form body, so passwords stay out of the URL. The System property api.host
 * (e.g. http://127.0.0.1:40123), when set, takes the place of a leading https://api.example.
 */
public class SOHttpConnection {
    private static final String HOST = "https://api.example";
    /**
     * A cached pool starts a thread per concurrent request and reuses idle ones; daemon threads do
     * not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "SOHttpConnection");
        t.setDaemon(true);
        return t;
    });

    /**
     * The context is not used; get and post differ only in where the params go.
     */
    public static void get(Context context, SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        send(params, false, callBack);
    }

    public static void post(Context context, SORequestParams params, final SOCallBack.SOCommonCallBack<String> callBack) {
        send(params, true, callBack);
    }

    private static void send(SORequestParams params, final boolean post, final SOCallBack.SOCommonCallBack<String> callBack) {
        String url = params.getUrl();
        String host = System.getProperty("api.host");
        if (host != null && !host.isEmpty() && url.startsWith(HOST)) {
            url = host + url.substring(HOST.length());
        }
        String query = params.getParamsStr();
        final String form = post ? query : null;
        // For GET the query is appended after & when the URL already holds a ?, else after ?. An
        // empty query leaves the URL unchanged, and POST never alters the URL.
        final String fullUrl = post || query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        // Made on the calling thread but bound to the main looper, so answers reach the main
        // thread whichever thread called send.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final Runnable answer = request(fullUrl, form, callBack);
            main.post(() -> {
                try {
                    answer.run();
                } finally {
                    // onFinished always runs after the chosen callback, even when that callback
                    // throws.
                    callBack.onFinished();
                }
            });
        });
    }

    private static Runnable request(String fullUrl, String form, final SOCallBack.SOCommonCallBack<String> callBack) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and waits for the reply; an error status is
            // reported without reading the body.
            final int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                final String message = conn.getResponseMessage();
                return () -> callBack.onCodeError(new SOCallBack.CodeErrorException(status, message));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                }
            }
            final String body = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return () -> callBack.onSuccess(body);
        } catch (final IOException e) {
            Log.d("HCSDK >>>>", "request failed: " + fullUrl + " " + e);
            // Only IOException is caught here, and isOnCallback is always false.
            return () -> callBack.onHttpError(e, false);
        } finally {
            // Runs on every path, including the early return for an error status.
            if (conn != null) conn.disconnect();
        }
    }
}

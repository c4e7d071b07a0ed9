/*
 * Holds the SDK's process-wide state in static fields and exposes it through getters and setters.
 * init must run first. It swaps in the game's AppModel and binds SPUtil to its preference file,
 * which getDevice_id, setDevice_id, isActivate and setActivate read and write. It also starts a
 * thread that fills in the advertising id. The user, user list, identity status, config and inside
 * callback are plain in-memory fields that other code sets. getCommonParams gathers the device id,
 * kid, advertising id and module code for requests, and the two progress methods share one dialog
 * field.
 */
package com.ixtano.hc.u;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.hc.m.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The base SDK's shared state: the game's AppModel, the current user and saved users, the
 * server config, the advertising id, and the progress dialog.
 */
public class HCUtils {
    /**
     * Keys in SPUtil's store: the device id is stored as a String and the activation flag as a
     * boolean, and the readers pass matching default types so SPUtil picks the same getter.
     */
    private static final String KEY_DEVICE_ID = "hc_device_id";
    private static final String KEY_ACTIVATE = "hc_activate";

    /** The game sets it: true → the overseas chooser and auto-login, false → the platform account dialog. */
    public static boolean isUseThirdSDK;
    public static boolean isDebug;

    /**
     * A default instance, so getAppID, getKid, isH5 and getCommonParams have an object to call
     * before init replaces it.
     */
    private static AppModel sAppModel = new AppModel();
    private static UserModel sUserModel;
    /**
     * The getter returns this list itself, not a copy, so changes made through it are seen by
     * every caller.
     */
    private static List<UserModel> sUserModelList = new ArrayList<>();
    private static ConfigModel sConfigModel;
    private static String sIdentityStatus = "";
    /**
     * Volatile because init's thread writes it while other threads read it; it stays "" until the
     * lookup succeeds.
     */
    private static volatile String sGoogleAdsId = "";
    private static volatile boolean sLoadGoogleAdsId;
    private static HCInsideCallback sInsideCallback;
    private static Dialog sProgress;

    /**
     * Keeps the AppModel, readies SPUtil and loads the advertising id off the main thread.
     * isLoadGoogleAdsId() is true once that is done, whatever came back.
     */
    public static void init(Activity activity, AppModel appModel) {
        sAppModel = appModel;
        // SPUtil's preferences are null until this runs, so the device id and activation calls
        // must come after init.
        SPUtil.getInstance().init(activity);
        // The thread gets the application context, so it holds no reference to the activity while
        // it blocks.
        final Context context = activity.getApplicationContext();
        new Thread(() -> {
            try {
                // getAdvertisingIdInfo blocks and may not be called on the main thread, hence the
                // worker thread.
                sGoogleAdsId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
            } catch (Exception e) {
                Log.d("HCSDK >>>>", "load google ads id failed: " + e.getMessage());
            }
            // Set outside the try, so a caller polling isLoadGoogleAdsId stops waiting even when
            // the lookup threw and the id is still "".
            sLoadGoogleAdsId = true;
        }).start();
    }

    public static String getAppID() {
        return sAppModel.getAppId();
    }

    public static String getKid(Context context) {
        return sAppModel.getKid();
    }

    public static boolean isH5() {
        return sAppModel.isH5();
    }

    /**
     * A new map on each call: device_id, kid, ads_id, sdk_module_code.
     */
    public static HashMap<String, String> getCommonParams(Context context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("device_id", getDevice_id(context));
        map.put("kid", getKid(context));
        // A call made right after init, before the thread finishes, sends ads_id as ""; a null id
        // also becomes "".
        map.put("ads_id", sGoogleAdsId == null ? "" : sGoogleAdsId);
        map.put("sdk_module_code", sAppModel.getSdkModuleCode());
        return map;
    }

    public static String getDevice_id(Context context) {
        // Gives "" until setDevice_id has stored a value; the cast holds because that setter only
        // stores Strings here.
        return (String) SPUtil.getInstance().get(KEY_DEVICE_ID, "");
    }

    public static void setDevice_id(Context context, String deviceId) {
        SPUtil.getInstance().put(KEY_DEVICE_ID, deviceId);
    }

    public static String getGoogleAdsId() {
        return sGoogleAdsId;
    }

    public static boolean isLoadGoogleAdsId() {
        return sLoadGoogleAdsId;
    }

    public static UserModel getUserModel() {
        return sUserModel;
    }

    public static void setUserModel(UserModel userModel) {
        sUserModel = userModel;
    }

    public static List<UserModel> getUserModelList() {
        return sUserModelList;
    }

    public static void setUserModelList(List<UserModel> list) {
        // A null list is replaced by a new empty list, so getUserModelList never returns null; a
        // non-null list is kept as given.
        sUserModelList = list == null ? new ArrayList<>() : list;
    }

    public static String getOpenID() {
        return sUserModel == null ? "" : sUserModel.getOpenid();
    }

    public static String getAccesstoken() {
        return sUserModel == null ? "" : sUserModel.getAccesstoken();
    }

    public static String getAccountType() {
        return sUserModel == null ? "" : sUserModel.getAccount_type();
    }

    public static String getIdentityStatus() {
        return sIdentityStatus;
    }

    public static void setIdentityStatus(String identityStatus) {
        sIdentityStatus = identityStatus;
    }

    public static ConfigModel getConfigModel() {
        return sConfigModel;
    }

    public static void setConfigModel(ConfigModel configModel) {
        sConfigModel = configModel;
    }

    /**
     * Asks the server for the config; message 4005 goes to the handler either way.
     */
    public static void obtainConfig(Activity activity, Handler handler) {
        HCNetWorkUtils.getInstance().obtainConfig(activity, handler);
    }

    public static boolean isIsUseLine() {
        // True only when a config has been set and its flag is exactly "1"; no config yet, "0" or
        // null all give false.
        return sConfigModel != null && "1".equals(sConfigModel.getIs_use_line());
    }

    public static boolean isActivate(Context context) {
        return (Boolean) SPUtil.getInstance().get(KEY_ACTIVATE, false);
    }

    public static void setActivate(Context context) {
        // Only ever writes true; nothing in this class clears the flag again.
        SPUtil.getInstance().put(KEY_ACTIVATE, true);
    }

    public static HCInsideCallback getHCInsideCallback() {
        return sInsideCallback;
    }

    public static void setHCInsideCallback(HCInsideCallback callback) {
        sInsideCallback = callback;
    }

    /**
     * A small spinner dialog; it replaces one already showing. Every caller passes 0 for msgResId.
     */
    public static void showProgress(Activity activity, boolean cancelable, int msgResId) {
        // Dismisses the earlier dialog first, because the field is overwritten below and that
        // dialog could no longer be dismissed.
        cancelProgress();
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(activity));
        sProgress = new Dialog(activity);
        // Must come before setContentView, since Android rejects window feature requests once
        // content is set.
        sProgress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sProgress.setContentView(layout);
        sProgress.setCancelable(cancelable);
        sProgress.show();
    }

    public static void cancelProgress() {
        if (sProgress != null) {
            sProgress.dismiss();
            // Cleared so that a second cancelProgress call does nothing.
            sProgress = null;
        }
    }

    /**
     * Disables the view for time ms against double taps.
     */
    public static void clickSleep(final View view, long time) {
        view.setEnabled(false);
        // For example, clickSleep(button, 1000) leaves the button disabled for one second, then
        // re-enables it from the view's message queue.
        view.postDelayed(() -> view.setEnabled(true), time);
    }
}

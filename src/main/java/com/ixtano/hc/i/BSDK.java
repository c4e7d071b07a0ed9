/*
 * Base SDK flow the game drives. init hands the Activity and AppModel to HCUtils, and onCreate
 * starts the variant's update check; upgradeHandler takes the answer, and once the update step
 * ends afterUpgrade moves on to checkConfigData. A login result arrives on loginHandler as message
 * 15507, which builds the login map from the user held in HCUtils and passes it to the inside
 * callback and then to the game. A payment goes first to pay/order and then to the variant's
 * store. The store's paid order comes back through sendPaySuccess, and a notify that fails is kept
 * in SPUtil under one JSON key so handlerPaySuccessOrder can send it again.
 */
package com.ixtano.hc.i;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCDialogUtils;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SPUtil;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.toast.SOToastUtil;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The base SDK a variant (OSDK) extends: start, update check, third-party login, roles,
 * activation, pay and its notify, logout, identity, exit, splash, language and lifecycle. The
 * variant supplies the hooks: its login UI, its store and its event reports.
 */
public abstract class BSDK {
    /**
     * Log tag for every Log.d call in this class; HCNetWorkUtils logs with the same literal.
     */
    private static final String TAG = "HCSDK >>>>";
    /** Paid orders whose notify failed, by out_trade_no: {params, channel, first}. */
    private static final String KEY_PAY_ORDERS = "hc_pay_success_orders";

    /**
     * The Activity last passed to init or onCreate. The update flow, switchAccount and
     * handlerPaySuccessOrder all use it, so one of those two calls must run first.
     */
    protected Activity mActivity;
    /**
     * Set to true only by afterUpgrade and never reset here. A forced update leaves it false.
     */
    protected boolean isCheckUpdate;
    /**
     * Kept from init. sendPaySuccess reads its hosts map for the notify endpoint and the exchange
     * rate, so init must run before any pay notify.
     */
    private AppModel mAppModel;
    /**
     * May stay null; every call on it is guarded.
     */
    private HCCallback mCallback;
    /**
     * Holds one general dialog at a time (identity, exit or splash). Each opener calls
     * dismissDialog on the old one first.
     */
    private Dialog mDialog;
    /**
     * Kept apart from mDialog, so dismissDialog leaves the update dialog open; only onDestroy
     * closes it.
     */
    private Dialog mUpdateDialog;

    /**
     * 15507: login success. The current user's login map goes to the inside callback, then to the game.
     */
    protected Handler loginHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Any other message, or a user already cleared by logout, is dropped; in that case the
            // progress is not cancelled.
            if (msg.what != 15507 || HCUtils.getUserModel() == null) {
                return;
            }
            HCUtils.cancelProgress();
            UserModel user = HCUtils.getUserModel();
            // The game gets only these four fields, and a value is null when the server's
            // userentity lacked it.
            HashMap<String, Object> loginMap = new HashMap<>();
            loginMap.put("openid", user.getOpenid());
            loginMap.put("accesstoken", user.getAccesstoken());
            loginMap.put("account_type", user.getAccount_type());
            loginMap.put("is_newuser", user.getIs_newuser());
            // The inside callback runs before the game's callback, the same order that paySuccess
            // uses.
            HCInsideCallback inside = HCUtils.getHCInsideCallback();
            if (inside != null) {
                inside.loginSuccess(loginMap);
            }
            if (mCallback != null) {
                mCallback.onLoginSuccess(loginMap);
            }
        }
    };

    /**
     * The update check's answer (obj: data or null). A newer version → the update dialog; else
     * the start goes on.
     */
    protected Handler upgradeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // obj is null when the check failed, and that counts the same as no update.
            HCJSONObject data = (HCJSONObject) msg.obj;
            // Only has_update equal to exactly "1" opens the dialog, and a missing key reads as
            // "". For example, {has_update:"1", force:"0"} gives a dialog with a later button,
            // while force "1" drops that button.
            if (data != null && "1".equals(data.getStringDef("has_update"))) {
                showUpdateDialog(data.getStringDef("url"), "1".equals(data.getStringDef("force")));
            } else {
                afterUpgrade();
            }
        }
    };

    /**
     * Reached on no update, on later, or on update now with a non-forced dialog. onCreate has
     * already called checkConfigData once, so this is a second call.
     */
    private void afterUpgrade() {
        isCheckUpdate = true;
        checkConfigData(mActivity);
    }

    /**
     * Offers the new version's URL. Forced: no "later", and the dialog stays.
     */
    private void showUpdateDialog(final String url, final boolean force) {
        // The dialog can't be cancelled with back or an outside touch, so the buttons are the only
        // way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(str("hc_update_title"))
                .setMessage(str("hc_update_message"))
                .setCancelable(false)
                .setPositiveButton(str("hc_update_now"), null);
        if (!force) {
            builder.setNegativeButton(str("hc_update_later"), (d, w) -> afterUpgrade());
        }
        // show() must come first, because getButton returns the button only after the dialog is
        // shown. The listener set afterwards replaces the default one that would dismiss the
        // dialog, so a forced dialog stays open after a tap.
        final AlertDialog dialog = builder.show();
        mUpdateDialog = dialog;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            // If no app can open the URL the exception is only logged; the button's other steps
            // still run.
            try {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                Log.d(TAG, "open update url: " + e.getMessage());
            }
            // With a forced update the dialog stays and the start never goes on, so each tap just
            // opens the URL again.
            if (!force) {
                dialog.dismiss();
                afterUpgrade();
            }
        });
    }

    /**
     * Looks up a named string through SOCommonUtil with mActivity, so it must not run before
     * mActivity is set.
     */
    private String str(String name) {
        return SOCommonUtil.getRes4LocaleStr(mActivity, name);
    }

    /**
     * Replaces any earlier callback; passing null silences every game event.
     */
    public void setCallback(HCCallback callback) {
        mCallback = callback;
    }

    public HCCallback getCallback() {
        return mCallback;
    }

    /**
     * Must run before onCreate and before any request, because it hands the activity and appModel
     * to HCUtils and keeps appModel for the pay notify.
     */
    public void init(Activity activity, AppModel appModel) {
        Log.d(TAG, "BSDK init()");
        mActivity = activity;
        mAppModel = appModel;
        HCUtils.init(activity, appModel);
        HCUtils.setConfigModel(null); // fetched again, so nextOnCreate readies the managers on this Activity
        SOToastUtil.init(activity.getApplicationContext());
        // When isUseThirdSDK is set, the variant's third-party login starts right inside init.
        if (HCUtils.isUseThirdSDK) {
            UseThirdSDKLogin(activity);
        }
    }

    /**
     * Starts both the update check and the config check; afterUpgrade calls checkConfigData again
     * later.
     */
    public void onCreate(Activity activity, Intent savedInstanceState) {
        mActivity = activity;
        upgrade(activity);
        checkConfigData(activity);
    }

    // ---- hooks of the variant ----

    public abstract void upgrade(Activity activity);

    public abstract void loadUserInfo(Activity activity);

    public abstract void checkConfigData(Activity activity);

    /**
     * switchAccount calls this right after logout.
     */
    public abstract void login(Activity activity);

    public abstract void UseThirdSDKLogin(Activity activity);

    /**
     * Reached when third_login has exhausted its retries.
     */
    public abstract void loginFailure(String message);

    /**
     * Called once the third-party user and ids are in HCUtils, just before 15507 is posted.
     */
    public abstract void saveUserInfo(Activity activity);

    public abstract void showBallMenu(Activity activity, int xOffset);

    public abstract void hideBallMenu();

    /**
     * Each of the three report hooks runs only after its own role request succeeds.
     */
    public abstract void createRoleEventReport(Activity activity, RoleModel roleModel);

    public abstract void loginRoleEventReport(Activity activity, RoleModel roleModel);

    public abstract void upgradeRoleEventReport(Activity activity, RoleModel roleModel);

    /**
     * Receives a copy of the game's pay params, plus out_trade_no when pay/order returned one.
     */
    public abstract void useThirdSDKPay(Activity activity, HashMap<String, String> reqParam);

    // ---- login ----

    /**
     * Third-party login (third_type, third_openid, token). Failure: sent again while time < 3,
     * then loginFailure.
     */
    public void sendLoginUID(final Activity activity, final HashMap<String, String> postParameterMap, final int time) {
        HCNetWorkUtils.getInstance().request(activity, "user/third_login", postParameterMap, new HCNetWorkUtils.HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                // userentity arrives as JSON text. If parsing yields null, this method calls its
                // own onFailure, so a bad entity also takes the retry path.
                UserModel user = JSON.parseObject(data.getStringDef("userentity"), UserModel.class);
                if (user == null) {
                    onFailure(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    return;
                }
                // account_type comes from the request's third_type, not from the server's value.
                user.setAccount_type(postParameterMap.get("third_type"));
                HCUtils.setUserModel(user);
                // identity_status is overwritten only when the answer has it; otherwise the
                // earlier value stays.
                if (data.has("identity_status")) {
                    HCUtils.setIdentityStatus(data.getStringDef("identity_status"));
                }
                // The server's device id is stored only when none is stored yet.
                if (TextUtils.isEmpty(HCUtils.getDevice_id(activity)) && data.has("device_id")) {
                    HCUtils.setDevice_id(activity, data.getStringDef("device_id"));
                }
                // The user is stored in HCUtils before 15507 is posted, because the handler reads
                // it back from there.
                saveUserInfo(activity);
                loginHandler.sendEmptyMessage(15507);
            }

            @Override
            public void onFailure(String msg) {
                // time counts the tries already made. A call starting at 0 sends up to four times
                // (0, 1, 2, 3) before loginFailure; a call starting at 3 fails on its first error.
                if (time < 3) {
                    sendLoginUID(activity, postParameterMap, time + 1);
                } else {
                    // The progress is closed only on the final failure, so it stays up during
                    // retries.
                    HCUtils.cancelProgress();
                    loginFailure(msg);
                }
            }
        });
    }

    public void logout() {
        Log.d(TAG, "BSDK logout()");
        // The identity status becomes "", so a later identity() call opens the dialog again.
        HCUtils.setUserModel(null);
        HCUtils.setIdentityStatus("");
        if (mCallback != null) {
            mCallback.onLogout();
        }
    }

    public void switchAccount() {
        // The game gets onLogout first, then the variant's login opens on mActivity.
        logout();
        login(mActivity);
    }

    // ---- roles and activation ----

    public void createRole(Activity activity, RoleModel roleModel) {
        sendRole(activity, "role/create", roleModel);
    }

    public void loginRole(Activity activity, RoleModel roleModel) {
        sendRole(activity, "role/login", roleModel);
    }

    public void upgradeRole(Activity activity, RoleModel roleModel) {
        sendRole(activity, "role/upgrade", roleModel);
    }

    /**
     * The role to the server; on success the matching event report hook.
     */
    private void sendRole(final Activity activity, final String endpoint, final RoleModel roleModel) {
        // A null role field is sent as "" through nz, but roleModel itself must not be null here,
        // unlike in pay.
        HashMap<String, String> params = new HashMap<>();
        params.put("accesstoken", HCUtils.getAccesstoken());
        params.put("role_id", nz(roleModel.getRoleid()));
        params.put("server_id", nz(roleModel.getServerid()));
        params.put("role_level", nz(roleModel.getRolelevel()));
        HCNetWorkUtils.getInstance().request(activity, endpoint, params, new HCNetWorkUtils.HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                // Any endpoint other than role/create and role/login falls into the upgrade
                // report.
                switch (endpoint) {
                    case "role/create":
                        createRoleEventReport(activity, roleModel);
                        break;
                    case "role/login":
                        loginRoleEventReport(activity, roleModel);
                        break;
                    default:
                        upgradeRoleEventReport(activity, roleModel);
                        break;
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure is only logged: no report runs and the game isn't told.
                Log.d(TAG, endpoint + " failed: " + msg);
            }
        });
    }

    /**
     * Maps null to "", so the params maps never hold null values.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    /**
     * First start: reported to the server once; isActivate is true from here on.
     */
    public void activate(Activity activity) {
        // The flag is set before the request is sent, so an activate that fails is not sent again
        // on a later start.
        if (HCUtils.isActivate(activity)) {
            return;
        }
        HCUtils.setActivate(activity);
        // With null params the request carries only the common params and app_id.
        HCNetWorkUtils.getInstance().request(activity, "activate", null, new HCNetWorkUtils.HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
            }

            @Override
            public void onFailure(String msg) {
                Log.d(TAG, "activate failed: " + msg);
            }
        });
    }

    // ---- pay ----

    /**
     * An order at pay/order, then the variant's store with the params and out_trade_no.
     */
    public void pay(final Activity activity, RoleModel roleModel, final HashMap<String, String> paramsMap) {
        // Works on a copy, so the game's map is unchanged. The token and role fields go only to
        // pay/order; the store gets the original params.
        HashMap<String, String> params = new HashMap<>(paramsMap);
        params.put("accesstoken", HCUtils.getAccesstoken());
        if (roleModel != null) {
            params.put("role_id", nz(roleModel.getRoleid()));
            params.put("server_id", nz(roleModel.getServerid()));
            params.put("role_level", nz(roleModel.getRolelevel()));
        }
        // The progress stays up until pay/order answers, and both paths close it.
        HCUtils.showProgress(activity, false, 0);
        HCNetWorkUtils.getInstance().request(activity, "pay/order", params, new HCNetWorkUtils.HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                HCUtils.cancelProgress();
                HashMap<String, String> reqParam = new HashMap<>(paramsMap);
                // out_trade_no is added only when the answer has it; otherwise the store gets the
                // game's params alone.
                if (data.has("out_trade_no")) {
                    reqParam.put("out_trade_no", data.getStringDef("out_trade_no"));
                }
                useThirdSDKPay(activity, reqParam);
            }

            @Override
            public void onFailure(String msg) {
                HCUtils.cancelProgress();
                payFailure(msg);
            }
        });
    }

    /**
     * A paid order to the notify host (hosts "send_pay_success") with hosts "exchange_rate".
     * Answer → PayReportModel → paySuccess; failure → the order is kept for
     * handlerPaySuccessOrder, then payFailure.
     */
    public void sendPaySuccess(final Activity activity, final HashMap<String, String> postParameterMap, final String paySecChannel, final boolean isFirstTrade) {
        // postParameterMap itself is left unchanged and is what gets stored on failure. A resend
        // therefore adds exchange_rate, the token and the channel afresh.
        HashMap<String, String> params = new HashMap<>(postParameterMap);
        // A missing exchange_rate host is sent as "".
        params.put("exchange_rate", nz(mAppModel.getHosts().get("exchange_rate")));
        params.put("accesstoken", HCUtils.getAccesstoken());
        // A null channel leaves pay_channel out of the request.
        if (paySecChannel != null) {
            params.put("pay_channel", paySecChannel);
        }
        // out_trade_no is the key of the kept order, so a later success for the same number
        // removes that entry.
        final String outTradeNo = postParameterMap.get("out_trade_no");
        // The path comes from hosts, and request appends it to BASE_URL.
        HCNetWorkUtils.getInstance().request(activity, mAppModel.getHosts().get("send_pay_success"), params, new HCNetWorkUtils.HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                // The whole data object is mapped to PayReportModel by field name. is_first_trade
                // falls back to the caller's flag; for example, isFirstTrade true with no server
                // value gives "1".
                PayReportModel model = JSON.parseObject(data.toString(), PayReportModel.class);
                if (TextUtils.isEmpty(model.getIs_first_trade())) {
                    model.setIs_first_trade(isFirstTrade ? "1" : "0");
                }
                // The kept orders are read fresh from SPUtil and written back only if this order
                // was among them.
                JSONObject orders = keptOrders();
                if (orders.remove(outTradeNo) != null) {
                    SPUtil.getInstance().put(KEY_PAY_ORDERS, orders.toJSONString());
                }
                // paySuccess declares JSONException, which is only logged here.
                try {
                    paySuccess(model);
                } catch (JSONException e) {
                    Log.d(TAG, "paySuccess: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String msg) {
                // Stores the original params, the channel and the first flag under out_trade_no. A
                // second failure of the same order overwrites its entry.
                JSONObject order = new JSONObject();
                order.put("params", postParameterMap);
                order.put("channel", paySecChannel);
                order.put("first", isFirstTrade);
                JSONObject orders = keptOrders();
                orders.put(outTradeNo, order);
                SPUtil.getInstance().put(KEY_PAY_ORDERS, orders.toJSONString());
                // The game still receives payFailure; the kept entry is what
                // handlerPaySuccessOrder sends later.
                payFailure(msg);
            }
        });
    }

    /**
     * SPUtil's default "{}" gives an empty object when nothing is kept.
     */
    private JSONObject keptOrders() {
        return JSON.parseObject((String) SPUtil.getInstance().get(KEY_PAY_ORDERS, "{}"));
    }

    /**
     * Sends the kept paid orders again.
     */
    public void handlerPaySuccessOrder() {
        // Iterates over a parsed copy, and each sendPaySuccess callback parses its own copy, so
        // the callbacks' writes don't change this loop.
        JSONObject orders = keptOrders();
        for (String outTradeNo : orders.keySet()) {
            JSONObject order = orders.getJSONObject(outTradeNo);
            HashMap<String, String> params = new HashMap<>();
            // Stored values come back as Objects and are turned into strings; a stored "10" stays
            // "10".
            for (Map.Entry<String, Object> e : order.getJSONObject("params").entrySet()) {
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
            Log.d(TAG, "BSDK send kept order again: " + outTradeNo);
            // Sends with mActivity, so init or onCreate must have run. A missing first flag reads
            // as false.
            sendPaySuccess(mActivity, params, order.getString("channel"), order.getBooleanValue("first"));
        }
    }

    public void paySuccess(PayReportModel payReportModel) throws JSONException {
        HCInsideCallback inside = HCUtils.getHCInsideCallback();
        if (inside != null) {
            inside.paySuccess(payReportModel);
        }
        if (mCallback != null) {
            mCallback.onPaySuccess(payReportModel);
        }
    }

    public void payFailure(String message) {
        if (mCallback != null) {
            mCallback.onPayFailure(message);
        }
    }

    public void payCancel() {
        if (mCallback != null) {
            mCallback.onPayCancel();
        }
    }

    // ---- dialogs ----

    /**
     * Not verified → the identity dialog, else a toast.
     */
    public void identity(Activity activity) {
        // Only status "1" counts as verified; "" or any other value opens the dialog.
        if ("1".equals(HCUtils.getIdentityStatus())) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "hc_identity_verified"));
        } else {
            dismissDialog();
            mDialog = HCDialogUtils.getInstance().createBindIdentityDialog(activity, new Handler(Looper.getMainLooper()));
            mDialog.show();
        }
    }

    /**
     * A confirm dialog; confirm → the game is told, the activity finished.
     */
    public void exit(final Activity activity) {
        // The old dialog is closed first, so mDialog refers only to the one now shown.
        dismissDialog();
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(SOCommonUtil.getRes4LocaleStr(activity, "hc_prompt"))
                .setMessage(SOCommonUtil.getRes4LocaleStr(activity, "hc_exit_message"))
                .setPositiveButton(SOCommonUtil.getRes4LocaleStr(activity, "o_confirm"), (d, w) -> {
                    // The game is told first, then the activity is finished.
                    if (mCallback != null) {
                        mCallback.onExit();
                    }
                    activity.finish();
                })
                .setNegativeButton(SOCommonUtil.getRes4LocaleStr(activity, "o_cancel"), null)
                .show();
    }

    /**
     * The app's name on a full-screen dialog for 1.5 s.
     */
    public void splash(Activity activity) {
        // The text is the app's label as the package manager reports it.
        TextView tv = new TextView(activity);
        tv.setText(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(28);
        tv.setTextColor(Color.WHITE);
        tv.setBackgroundColor(Color.BLACK);
        dismissDialog();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(tv);
        dialog.show();
        mDialog = dialog;
        // loginHandler serves only as a main-thread timer here. After 1500 ms this dialog closes
        // even if mDialog has since been replaced.
        loginHandler.postDelayed(dialog::dismiss, 1500);
    }

    public void dismissDialog() {
        // Touches only mDialog; the update dialog and the HCUtils progress stay.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The SDK's own strings follow this language from now on.
     */
    public void updateLanguage(String language, String country) {
        // An empty or null country gives a language-only Locale. For example, ("zh", "") gives
        // Locale("zh"), while ("zh", "TW") keeps the region.
        SOCommonUtil.setLocale(TextUtils.isEmpty(country) ? new Locale(language) : new Locale(language, country));
    }

    // ---- lifecycle ----

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onStart() {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
        // The system UI is hidden again on each resume.
        SystemUiUtils.getInstance().hideSystemUi(activity);
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    /**
     * Closes both dialog slots and the progress, so none of them outlive the Activity.
     */
    public void onDestroy(Activity activity) {
        dismissDialog();
        if (mUpdateDialog != null) {
            mUpdateDialog.dismiss();
        }
        HCUtils.cancelProgress();
    }
}

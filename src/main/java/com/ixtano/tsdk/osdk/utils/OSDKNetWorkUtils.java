/*
 * Sends the SDK's account requests over SOHttpConnection and applies the replies to shared session
 * state. The requests cover username registration and login, email registration and login,
 * password change and reset, email activation, and binding the current user to a third-party or
 * email account. Every public method first checks connectivity and any local input, with a
 * localized toast for each failed check. It then disables an optional click view, shows the
 * progress dialog, and builds a parameter map from HCUtils common params, app_id and its own
 * fields before a POST or GET. The anonymous callback parses the reply with SOJsonMapper, updates
 * HCUtils' current user model and OSDKUtils' saved account list, guest and platform-account
 * records, then signals OSDKHandler or the ONetWorkCallBack. Calls that send accesstoken read it
 * from HCUtils.getUserModel(), so a user model must already be held there.
 */
package com.ixtano.tsdk.osdk.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCJSONObject;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;
import com.ixtano.tsdk.osdk.handler.OSDKHandler;
import com.ixtano.tsdk.osdk.model.OPlatformKeepAccModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;
import com.ixtano.util.log.SOLogUtil;
import com.ixtano.util.network.SONetworkUtil;
import com.ixtano.util.toast.SOToastUtil;

import java.util.HashMap;

/**
 * Keeps no per-request state of its own. Each call captures its arguments as finals inside its own
 * callback, so overlapping calls share only the global HCUtils and OSDKUtils state they write.
 */
public class OSDKNetWorkUtils {
    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static OSDKNetWorkUtils instance;

    public static OSDKNetWorkUtils getInstance() {
        // The outer null test skips the lock once the instance exists. The inner test, run under
        // the class lock, stops two threads that both saw null from each building their own
        // instance.
        if (instance == null)
            synchronized (OSDKNetWorkUtils.class) {
                if (instance == null)
                    instance = new OSDKNetWorkUtils();
            }
        return instance;
    }

    /**
     * 登录注册或者登录
     */
    public void doRegisterOverseaAccount(final Activity activity, final String username, final String password, final OSDKHandler mOSDKHandler, final View clickView) {
        // Offline calls end here with a toast, before any view is disabled or progress is shown,
        // so nothing has to be undone.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // Disabling the trigger before sending stops a second tap from firing a duplicate
        // registration while this one is in flight. onFinished turns it back on.
        if (null != clickView) {
            clickView.setEnabled(false);
        }
        // Paired with cancelProgress in onFinished; every path out of the callback ends in that
        // call.
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        // Common params go in first, so the app_id, username and password put afterwards override
        // any common entry with the same key.
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        SORequestParams params = new SORequestParams("https://api.example/v1/user/register", paramsMap);
        // The callback runs when the reply arrives and reads username and password from the
        // enclosing finals, not from any later input.
        SOHttpConnection.post(activity, params, new  SOCallBack.SOCommonCallBack<String>() {
            // Held as a field of the anonymous callback rather than a local; only onSuccess
            // assigns and reads it.
            UserModel userModel;

            @Override
            public void onSuccess(String s) {
                try {
                    // The reply is split into a string array. Index 1 carries the JSON payload
                    // read below, and other methods show index 0 as the server's message. An
                    // SOServertReturnErrorException thrown inside this try is caught below, and
                    // its own message is shown.
                    String[] result = SOJsonMapper.fromJson(s);
                    // An empty array ends the handler quietly: no user update, no handler message
                    // and no toast.
                    if (result.length == 0) return;
                    HCJSONObject jsonObject = new HCJSONObject(result[1]);
                    Log.d("HCSDK >>>>", "---doRegisterGuestAccount---onSuccess--" + jsonObject.toString());
                    // The userentity value is a JSON string that fastjson maps onto UserModel.
                    // When the result is null, the account updates below are skipped, but identity
                    // status, device id and message 40 are still handled.
                    userModel = JSON.parseObject(jsonObject.getStringDef("userentity"), UserModel.class);
                    if (userModel != null) {
                        // The server entity does not carry the typed credentials, so they are
                        // copied onto it. The model is then forced to guest with account type
                        // guest, whatever the server sent.
                        userModel.setUsername(username);
                        userModel.setPassword(password);
                        userModel.setGuest(true);
                        userModel.setAccount_type("guest");
                        HCUtils.setUserModel(userModel);//真实账号的userModel保存到HCUtils
                        OSDKUtils.getInstance().setGuestAccount(userModel);//SDK内部只保存游客账号
                        // Runs after both setters, so whatever it reads from HCUtils and OSDKUtils
                        // already holds the new model.
                        OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
                    }
                    // Identity status is replaced only when the reply includes the key; an absent
                    // key leaves the previous status as it was.
                    if (jsonObject.has("identity_status")) {
                        HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                    }
                    // The server's device id is adopted only when none is stored locally, so an
                    // existing id is never overwritten by a reply.
                    if (TextUtils.isEmpty(HCUtils.getDevice_id(activity)) && jsonObject.has("device_id")) {
                        HCUtils.setDevice_id(activity, jsonObject.getStringDef("device_id"));
                    }
                    // Message 40 is the only success signal here, because this method takes no
                    // ONetWorkCallBack. emailLogin posts the same code on its success.
                    mOSDKHandler.sendEmptyMessage(40);
                } catch (Exception e) {
                    // Any exception from parsing or state updates lands here. A server-returned
                    // error shows the server's own text, and anything else shows the generic
                    // localized server-error string.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                }

            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                // Transport failures show the raw throwable message. No handler message is posted,
                // so the handler hears nothing on this path.
                SOToastUtil.showShort("doRegisterOverseaAccount onHttpError: " + throwable.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                // Code errors are reported only by toast, with the exception message, and likewise
                // send no handler message.
                SOToastUtil.showShort("doRegisterOverseaAccount onCodeError: " + e.getMessage());
            }

            @Override
            public void onFinished() {
                // Undoes the progress dialog and the disabled view set before the request.
                HCUtils.cancelProgress();
                if (null != clickView) {
                    clickView.setEnabled(true);
                }
            }
        });
    }



    /**
     * 登录
     *
     * @param activity
     */
    public void doOverseaLogin(final Activity activity, final String username, final String password, final View clickView, final ONetWorkCallBack netWorkCallBack) {
        // Offline check comes before the input checks, so with no network an empty username still
        // shows only the network toast.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // TextUtils.isEmpty treats null as empty, so a null or blank username or password is
        // rejected locally and no request is sent.
        if (TextUtils.isEmpty(username)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_hint_username"));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_hint_password"));
            return;
        }
        // Disabled before progress is shown; onFinished restores both in the same way as
        // registration.
        if (null != clickView) {
            clickView.setEnabled(false);
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("username", username);
        paramsMap.put("password", password);
        // Same parameter set as registration (common params, app_id, username, password) sent to
        // the login endpoint.
        SORequestParams params = new SORequestParams("https://api.example/v1/user/login", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            UserModel userModel;

            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    HCJSONObject jsonObject = new HCJSONObject(result[1]);
                    // userentity is read as a raw JSON string and parsed separately into UserModel
                    // below.
                    String dataJson = jsonObject.getStringDef("userentity");
                    Log.d("HCSDK >>>>", "-----doOverseaLogin--onSuccess-------" + jsonObject.toString());
                    userModel = JSON.parseObject(dataJson, UserModel.class);
                    if (userModel != null) {
                        // The login reply lacks the local credentials, so the typed username and
                        // password are stored on the model.
                        userModel.setUsername(username);
                        userModel.setPassword(password);
                        // 沿用已保存账号的登录方式
                        for (int i = 0 ; i < HCUtils.getUserModelList().size(); i++) {
                            // Each saved model whose openid equals the new one passes its account
                            // type to the fresh model. For example, a saved entry with type email
                            // makes this login type email. With duplicate openids the later entry
                            // wins, and with no match the server's type stands. getOpenid on saved
                            // entries is called without a null check, so saved entries need an
                            // openid.
                            UserModel saveUserModel = HCUtils.getUserModelList().get(i);
                            if(saveUserModel.getOpenid().equals(userModel.getOpenid())) {
                                userModel.setAccount_type(saveUserModel.getAccount_type());
                            }
                        }
                        // The login becomes the current user. Unlike registration, the guest flag
                        // and the OSDKUtils guest record are not touched.
                        HCUtils.setUserModel(userModel);
                        OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
                    }
                    if (jsonObject.has("identity_status")) {
                        HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                    }
                    if (TextUtils.isEmpty(HCUtils.getDevice_id(activity)) && jsonObject.has("device_id")) {
                        HCUtils.setDevice_id(activity, jsonObject.getStringDef("device_id"));
                    }

                    // The callback is optional in this method: every success and failure path
                    // checks it for null before calling it.
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onSuccess();
                    }
                } catch (Exception e) {
                    // Same error mapping as registration, followed by onFailure so the caller
                    // learns the login did not complete.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    if (netWorkCallBack != null) {
                        netWorkCallBack.onFailure();
                    }
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                // HTTP failure shows the throwable message and reports failure to the optional
                // callback.
                SOToastUtil.showShort("doOverseaLogin onHttpError: " + throwable.getMessage());
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                // Code errors take the same route as HTTP errors: a toast with the message, then
                // onFailure.
                SOToastUtil.showShort("doOverseaLogin onCodeError: " + e.getMessage());
                if (netWorkCallBack != null) {
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onFinished() {
                // Restores the UI whatever the outcome.
                HCUtils.cancelProgress();
                if (null != clickView) {
                    clickView.setEnabled(true);
                }
            }
        });

    }

    /**
     * 绑定第三方账号
     *
     * @param thirdLoginMaps
     */
    public void doGuestBindThirdAccount(final Activity activity, final HashMap<String, String> thirdLoginMaps, final ONetWorkCallBack oNetWorkCallBack) {
        // Binding needs no local input checks; only connectivity is tested before the request.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // Only the progress dialog is shown, because this method takes no view to disable.
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        // Third-party fields are merged after the common params, so they override same-named
        // entries; a null or empty map adds nothing. The success path reads third_type back from
        // this same map, so callers need to pass it non-null with that key.
        if (thirdLoginMaps != null && !thirdLoginMaps.isEmpty()) {
            paramsMap.putAll(thirdLoginMaps);
        }
        // accesstoken and app_id are put after the merge, so the third-party map cannot override
        // them. HCUtils.getUserModel() must be non-null here.
        paramsMap.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        paramsMap.put("app_id", HCUtils.getAppID());

        SORequestParams params = new SORequestParams("https://api.example/v1/third/bind", paramsMap);
        // Sent as GET, unlike the login and registration POSTs, with the same SORequestParams
        // carrying the map.
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // The current user is marked bound, and both the bind type and the account
                    // type become the map's third_type. For example, a third_type of x gives bind
                    // type x and account type x.
                    HCUtils.getUserModel().setBindThirdAccount(true);
                    HCUtils.getUserModel().setBind_account_type(thirdLoginMaps.get("third_type"));
                    HCUtils.getUserModel().setAccount_type(thirdLoginMaps.get("third_type"));
                    // Saved before the last-login type is recorded and before the guest record is
                    // cleared. The saved list reflects the bound model while the guest record
                    // still exists.
                    OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
                    OSDKUtils.getInstance().setLastTimeLoginAccount(thirdLoginMaps.get("third_type"));
                    // Message 50 signals success to the shared handler. All three failure paths
                    // post 51 instead.
                    OSDKUtils.getOSDKHandler().sendEmptyMessage(50);
                    OSDKUtils.getInstance().setGuestAccount(null);//清空游客信息

                    // The callback is optional here, as in doOverseaLogin, and is checked before
                    // each use.
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onSuccess();
                    }
                    // The success toast uses getRes4LocaleStr, while the error toasts in this
                    // callback use S.
                    SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_bind_third_acc_success"));
                } catch (Exception e) {
                    // Parse or update failures show the usual error toast, then post 51 and report
                    // failure, just like the transport failures below.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    OSDKUtils.getOSDKHandler().sendEmptyMessage(51);
                    if (oNetWorkCallBack != null) {
                        oNetWorkCallBack.onFailure();
                    }
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("doGuestBindThirdAccount onHttpError: " + throwable.getMessage());
                // Failure code 51 is posted before the optional callback is told.
                OSDKUtils.getOSDKHandler().sendEmptyMessage(51);
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure();
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("doGuestBindThirdAccount onCodeError: " + e.getMessage());
                // Same failure sequence as the HTTP error: toast, message 51, then onFailure.
                OSDKUtils.getOSDKHandler().sendEmptyMessage(51);
                if (oNetWorkCallBack != null) {
                    oNetWorkCallBack.onFailure();
                }
            }

            @Override
            public void onFinished() {
                // Only the progress dialog needs undoing; no view was disabled.
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     *
     * @param activity
     * @param oldPaw
     * @param newPaw
     * @param againNewPaw
     * @param needClickView
     * @param netWorkCallBack
     */
    public void changePassword(final Activity activity, final String oldPaw, final String newPaw, final String againNewPaw, final View needClickView, final ONetWorkCallBack netWorkCallBack) {
        // The checks stop at the first failure in order: network, old, new, confirmation, match.
        // For example, filled fields with a differing confirmation show only the mismatch toast.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(oldPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_old_paw_null"));
            return;
        }
        if (TextUtils.isEmpty(newPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_new_paw_null"));
            return;
        }
        if (TextUtils.isEmpty(againNewPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_new_paw_again_null"));
            return;
        }
        // equals is case-sensitive, so "Abc" and "abc" count as different and the request is not
        // sent.
        if (!newPaw.equals(againNewPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_new_paw_no_equals_again"));
            return;
        }
        // Progress is shown before the view is disabled here; onFinished undoes both.
        HCUtils.showProgress(activity, false, 0);
        if (null != needClickView) {
            needClickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        // The current user's accesstoken identifies the account. Only the old and new passwords
        // are sent; the confirmation is checked only on the device.
        paramsMap.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("old_password", oldPaw);
        paramsMap.put("new_password", newPaw);
        SORequestParams params = new SORequestParams("https://api.example/v1/usercenter/modify_password_v2", paramsMap);
        // netWorkCallBack is called without null checks on every path below, so callers must pass
        // one.
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    // An empty parsed array returns before any toast or callback.
                    if (result.length == 0) return;
                    // 修改邮箱密码后，保存密码为空，下次改邮箱登录时重新输入密码保存
                    try {
                        // Wrapped in its own try so that a failure updating the saved platform
                        // account is only logged and does not turn a server success into a
                        // failure.
                        OPlatformKeepAccModel platformAccount = OSDKUtils.getInstance().getPlatformAccount();
                        if (null != platformAccount) {
                            // The keep flag stays on while the stored password is set to empty,
                            // and the record is written back through setPlatformAccount.
                            platformAccount.setKeepPaw(true);
                            platformAccount.setPaw("");
                            OSDKUtils.getInstance().setPlatformAccount(platformAccount);
                        }
                    } catch (Exception e) {
                        Log.e("HCSDK >>>>", "set email change paw info exception: " + e.getMessage());
                    }
                    // Message 60 is posted before the callback is told of success.
                    OSDKUtils.getOSDKHandler().sendEmptyMessage(60);
                    netWorkCallBack.onSuccess();
                    // Index 0 of the parsed reply is shown as the server's message.
                    SOToastUtil.showShort(result[0]);
                } catch (Exception e) {
                    // A server-returned error shows its own message, and anything else shows the
                    // generic text; then onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                // Transport failures show the raw message and report failure.
                SOToastUtil.showShort("changePassword onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("changePassword onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                // Re-enables the view disabled before the request.
                HCUtils.cancelProgress();
                if (needClickView != null) {
                    needClickView.setEnabled(true);
                }
            }
        });
    }


    /**
     * 邮箱注册
     *
     * @param email
     * @param paw
     * @param needClickView
     * @param netWorkCallBack
     */
    public void emailRegister(final Activity activity, final String email, final String paw, final View needClickView, final ONetWorkCallBack netWorkCallBack) {
        // No input checks follow the network test: empty or null email and password go to the
        // server as given.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // Progress is shown before the optional view is disabled; onFinished reverses both.
        HCUtils.showProgress(activity, false, 0);
        if (null != needClickView) {
            needClickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        // The email goes under email and the password under password, the same keys that
        // emailLogin uses.
        paramsMap.put("email", email);
        paramsMap.put("password", paw);
        SORequestParams params = new SORequestParams("https://api.example/v1/user/register/email", paramsMap);
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            UserModel userModel;

            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    HCJSONObject jsonObject = new HCJSONObject(result[1]);
                    // The user entity arrives as a JSON string and is parsed into UserModel below.
                    String dataJson = jsonObject.getStringDef("userentity");
                    Log.d("HCSDK >>>>", "-----emailRegister--onSuccess-------" + jsonObject.toString());
                    userModel = JSON.parseObject(dataJson, UserModel.class);
                    if (userModel != null) {
                        // The typed email and password are stored on the model and its type is set
                        // to email; the guest flag is not touched.
                        userModel.setPlatformEmail(email);
                        userModel.setPassword(paw);
                        userModel.setAccount_type("email");
                        HCUtils.setUserModel(userModel);
                        OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
                    }
                    // The platform account record is written even when the model is null.
                    // Registration always keeps the password, with keepPaw true.
                    OPlatformKeepAccModel platformKeepAccModel = new OPlatformKeepAccModel();
                    platformKeepAccModel.setEmail(email);
                    platformKeepAccModel.setPaw(paw);
                    platformKeepAccModel.setKeepPaw(true);
                    OSDKUtils.getInstance().setPlatformAccount(platformKeepAccModel);
                    // Identity status and device id follow the same rules as login: the status
                    // changes only when present, and the device id is set only when none is
                    // stored.
                    if (jsonObject.has("identity_status")) {
                        HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                    }
                    if (TextUtils.isEmpty(HCUtils.getDevice_id(activity)) && jsonObject.has("device_id")) {
                        HCUtils.setDevice_id(activity, jsonObject.getStringDef("device_id"));
                    }
                    // No handler message is sent on this success, unlike emailLogin, which posts
                    // 40.
                    netWorkCallBack.onSuccess();
                } catch (Exception e) {
                    // The same error mapping as the other calls, followed by onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("emailRegister onHttpError: " + throwable.getMessage());
                // Transport failures show the raw message and report failure.
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("emailRegister onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (needClickView != null) {
                    needClickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送邮箱激活码
     *
     * @param email
     * @param paw
     * @param isPrivacyPolicy 是否同意《隐私政策》
     */
    public void sendEmailActivateCode(final Activity activity, final String email, final String paw, final boolean isPrivacyPolicy, final ONetWorkCallBack netWorkCallBack) {
        // The checks run in order: network, email, password, then the privacy flag.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_email_null"));
            return;
        }
        if (TextUtils.isEmpty(paw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_paw_null"));
            return;
        }
        // The privacy-policy flag and the password are checked only on the device; neither is put
        // in the request, which carries only the email besides the common fields.
        if (!isPrivacyPolicy) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_is_check_privacy_null"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("email", email);
        SORequestParams params = new SORequestParams("https://api.example/v1/user/activate/email", paramsMap);
        // Logs the final URL and query string before the GET is sent.
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        Log.d("HCSDK >>>>", "ParamsStr: " + params.getParamsStr());
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // Success is reported before the server's message is shown.
                    netWorkCallBack.onSuccess();
                    SOToastUtil.showShort(result[0]);
                } catch (Exception e) {
                    // A server error shows its own message, and other exceptions show the generic
                    // text, before onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("sendEmailActivateCode onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("sendEmailActivateCode onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                // Only progress to undo; this method disables no view.
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 邮箱登录
     *
     * @param activity
     * @param email
     * @param paw
     * @param clickView
     * @param isKeepPaw
     * @param netWorkCallBack
     */
    public void emailLogin(final Activity activity, final String email, final String paw, final View clickView, final boolean isKeepPaw, final ONetWorkCallBack netWorkCallBack) {
        // Offline, empty email and empty password are each rejected locally, in that order.
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        if (TextUtils.isEmpty(email)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_email_null"));
            return;
        }
        if (TextUtils.isEmpty(paw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_paw_null"));
            return;
        }
        // Progress is shown, then the optional view is disabled; both are undone in onFinished.
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("email", email);
        paramsMap.put("password", paw);
        // POST to the email login endpoint; the URL is logged before sending.
        SORequestParams params = new SORequestParams("https://api.example/v1/user/login/email", paramsMap);
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            UserModel userModel;
            @Override
            public void onSuccess(String s) {
                // The raw reply is logged before parsing, so it appears even when parsing fails.
                Log.d("HCSDK >>>>", "onSuccess: " + s);
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    HCJSONObject jsonObject = new HCJSONObject(result[1]);
                    String dataJson = jsonObject.getStringDef("userentity");
                    // Parsed from the userentity string; a null model skips the user updates, but
                    // the platform account is still written.
                    userModel = JSON.parseObject(dataJson, UserModel.class);
                    if (userModel != null) {
                        // The typed email and password are stored and the type is forced to email,
                        // whatever type the server returned.
                        userModel.setPlatformEmail(email);
                        userModel.setPassword(paw);
                        userModel.setAccount_type("email");
                        HCUtils.setUserModel(userModel);
                        OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
                    }
                    // The remembered platform account follows isKeepPaw. With true it stores the
                    // email and password. With false it stores the email, an empty password and a
                    // false flag, replacing any earlier saved password.
                    OPlatformKeepAccModel accModel = new OPlatformKeepAccModel();
                    accModel.setEmail(email);
                    accModel.setKeepPaw(isKeepPaw);
                    if (isKeepPaw) {
                        accModel.setPaw(paw);
                    }else {
                        accModel.setPaw("");
                    }
                    OSDKUtils.getInstance().setPlatformAccount(accModel);
                    // The same identity-status and device-id rules as the other sign-in paths.
                    if (jsonObject.has("identity_status")) {
                        HCUtils.setIdentityStatus(jsonObject.getStringDef("identity_status"));
                    }
                    if (TextUtils.isEmpty(HCUtils.getDevice_id(activity)) && jsonObject.has("device_id")) {
                        HCUtils.setDevice_id(activity, jsonObject.getStringDef("device_id"));
                    }
                    // Message 40 is posted before the callback, the same code that username
                    // registration sends on success.
                    OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                    netWorkCallBack.onSuccess();
                } catch (Exception e) {
                    // A server error shows its message, anything else the generic text, then
                    // onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("emailLogin onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("emailLogin onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送重置密码邮件
     *
     * @param email
     * @param realAuth
     * @param inputAuth
     */
    public void sendEmailResetPaw(final Activity activity, final String email, final String realAuth, final String inputAuth, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // These toasts use getRes4LocaleStr, not the S lookup used by the other methods.
        if (TextUtils.isEmpty(email)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_email_null"));
            return;
        }
        if (TextUtils.isEmpty(inputAuth)) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_auth_null"));
            return;
        }
        // The captcha check ignores case: a realAuth of "A7bQ" and an input of "a7bq" both become
        // "a7bq" and pass. realAuth must be non-null, because it is lowered without a check.
        if (!realAuth.toLowerCase().equals(inputAuth.toLowerCase())) {
            SOToastUtil.showShort(SOCommonUtil.getRes4LocaleStr(activity, "o_input_auth_no_equals_auth"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        // Only the email is sent; the auth code is checked solely on the device above.
        paramsMap.put("email", email);
        SORequestParams params = new SORequestParams("https://api.example/v1/usercenter/send_reset_email", paramsMap);
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        Log.d("HCSDK >>>>", "ParamsStr: " + params.getParamsStr());
        // Sent as GET, with the URL and query string logged just before.
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // Success is reported first, then index 0 is shown as the server message.
                    netWorkCallBack.onSuccess();
                    SOToastUtil.showShort(result[0]);
                } catch (Exception e) {
                    // Usual error mapping, then onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("sendEmailResetPaw onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("sendEmailResetPaw onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
            }
        });
    }

    /**
     * 确认重置密码
     *
     * @param email
     */
    public void checkResetPaw(final Activity activity, final String email, final View clickView, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // No email check: an empty email is sent as is.
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        // The email is the only call-specific field; the server checks the reset link by it.
        paramsMap.put("email", email);
        SORequestParams params = new SORequestParams("https://api.example/v1/usercenter/check_reset_link", paramsMap);
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        Log.d("HCSDK >>>>", "ParamsStr: " + params.getParamsStr());
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // Success carries no toast here, unlike the request that sent the reset mail.
                    netWorkCallBack.onSuccess();
                } catch (Exception e) {
                    // Usual error mapping, then onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("checkResetPaw onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("checkResetPaw onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 重置密码
     *
     * @param email
     * @param newPaw
     * @param confirmPaw
     */
    public void resetPaw(final Activity activity, final String email, final String newPaw, final String confirmPaw, final View clickView, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // Same ordered checks as changePassword but with no old password; the email itself is not
        // validated.
        if (TextUtils.isEmpty(newPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_new_paw_null"));
            return;
        }
        if (TextUtils.isEmpty(confirmPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_new_paw_again_null"));
            return;
        }
        // A case-sensitive match is required before anything is sent.
        if (!newPaw.equals(confirmPaw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_new_paw_no_equals_again"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        paramsMap.put("app_id", HCUtils.getAppID());
        // Only the new password is sent, under new_password; the confirmation stays local.
        paramsMap.put("email", email);
        paramsMap.put("new_password", newPaw);
        SORequestParams params = new SORequestParams("https://api.example/v1/usercenter/reset_password_byemail", paramsMap);
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // After a reset, the saved platform account is replaced by the email with an
                    // empty password and the keep flag on, so the old password is no longer
                    // stored.
                    OPlatformKeepAccModel accModel = new OPlatformKeepAccModel();
                    accModel.setEmail(email);
                    accModel.setPaw("");
                    accModel.setKeepPaw(true);
                    OSDKUtils.getInstance().setPlatformAccount(accModel);
                    // Success is reported, then the server message in index 0 is shown.
                    netWorkCallBack.onSuccess();
                    SOToastUtil.showShort(result[0]);
                } catch (Exception e) {
                    // Usual error mapping, then onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("resetPaw onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("resetPaw onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 发送邮箱绑定邮件
     *
     * @param email
     * @param paw
     * @param clickView
     */
    public void sendEmailBindPlatform(final Activity activity, final String email, final String paw, final View clickView, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // Email and password must be non-empty; the network is checked before both.
        if (TextUtils.isEmpty(email)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_email_null"));
            return;
        }
        if (TextUtils.isEmpty(paw)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "o_input_paw_null"));
            return;
        }
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        // Needs the current user's accesstoken, so HCUtils.getUserModel() must be non-null.
        paramsMap.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("email", email);
        // The password goes under new_password, the same key that bindPlatform uses.
        paramsMap.put("new_password", paw);
        SORequestParams params = new SORequestParams("https://api.example/v1/usercenter/send_bind_email", paramsMap);
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw reply is logged before parsing.
                Log.d("HCSDK >>>>", "onSuccess: " + s);
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // This step only reports success and shows the server message; no account
                    // state changes until bindPlatform succeeds.
                    netWorkCallBack.onSuccess();
                    SOToastUtil.showShort(result[0]);
                } catch (Exception e) {
                    // Usual error mapping, then onFailure.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("sendEmailBindPlatform onHttpError: " + throwable.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("sendEmailBindPlatform onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }

    /**
     * 邮箱绑定账号
     *
     * @param email
     * @param paw
     * @param clickView
     * @param netWorkCallBack
     */
    public void bindPlatform(final Activity activity, final String email, final String paw, final View clickView, final ONetWorkCallBack netWorkCallBack) {
        if (!SONetworkUtil.isNetworkAvailable(activity)) {
            SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_network"));
            return;
        }
        // No local input checks: email and password are sent as given, with the current
        // accesstoken.
        HCUtils.showProgress(activity, false, 0);
        if (clickView != null) {
            clickView.setEnabled(false);
        }
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(HCUtils.getCommonParams(activity));
        // HCUtils.getUserModel() must be non-null here, and again in onSuccess, where it is
        // updated.
        paramsMap.put("accesstoken", HCUtils.getUserModel().getAccesstoken());
        paramsMap.put("app_id", HCUtils.getAppID());
        paramsMap.put("email", email);
        paramsMap.put("new_password", paw);
        SORequestParams params = new SORequestParams("https://api.example/v1/usercenter/bind_email_v2", paramsMap);
        Log.d("HCSDK >>>>", "url: " + params.getUrl());
        SOHttpConnection.post(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                // The raw reply is logged before parsing.
                Log.d("HCSDK >>>>", "onSuccess: " + s);
                try {
                    String[] result = SOJsonMapper.fromJson(s);
                    if (result.length == 0) return;
                    // On success the email and password are remembered with the keep flag on. The
                    // current user becomes bound, with both the bind type and the account type set
                    // to email.
                    OPlatformKeepAccModel platformKeepAccModel = new OPlatformKeepAccModel();
                    platformKeepAccModel.setEmail(email);
                    platformKeepAccModel.setPaw(paw);
                    platformKeepAccModel.setKeepPaw(true);
                    OSDKUtils.getInstance().setPlatformAccount(platformKeepAccModel);
                    HCUtils.getUserModel().setBindThirdAccount(true);
                    HCUtils.getUserModel().setBind_account_type("email");
                    HCUtils.getUserModel().setAccount_type("email");
                    // Saved after the user model is updated, so the saved list sees the email
                    // binding.
                    OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
                    // The last-login type is recorded as email. No handler message is posted here,
                    // unlike doGuestBindThirdAccount's 50.
                    OSDKUtils.getInstance().setLastTimeLoginAccount("email");
                    OSDKUtils.getInstance().setGuestAccount(null);//清空游客信息
                    // The callback is called after all state is updated, then index 0 is shown as
                    // the server message.
                    netWorkCallBack.onSuccess();
                    SOToastUtil.showShort(result[0]);
                } catch (Exception e) {
                    // Usual error mapping, then onFailure; the platform account and user model
                    // stay unchanged when parsing fails.
                    e.printStackTrace();
                    SOLogUtil.i("HCSDK >>>>", e.toString(), HCUtils.isDebug);
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    }else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "hc_tip_server_error"));
                    }
                    netWorkCallBack.onFailure();
                }
            }

            @Override
            public void onHttpError(Throwable throwable, boolean isOnCallback) {
                SOToastUtil.showShort("bindPlatform onHttpError: " + throwable.getMessage());
                // Transport failures show the raw message and report failure.
                netWorkCallBack.onFailure();
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                SOToastUtil.showShort("bindPlatform onCodeError: " + e.getMessage());
                netWorkCallBack.onFailure();
            }

            @Override
            public void onFinished() {
                // Restores the progress dialog and the view whatever the outcome.
                HCUtils.cancelProgress();
                if (clickView != null) {
                    clickView.setEnabled(true);
                }
            }
        });
    }
}

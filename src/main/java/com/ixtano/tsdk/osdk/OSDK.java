/*
 * Connects an Android game client to an account, payment and event-reporting SDK built on BSDK,
 * adding Google, Facebook, LINE, guest and email sign-in plus Google Play purchases. A login
 * request first makes sure the remote config is loaded, then either tries a silent sign-in with
 * the last account type used or shows one of several cached login dialogs. The handler callbacks,
 * HCInsideCallback and the network callbacks send control back here, mostly by posting messages to
 * the shared OSDKHandler. Static fields hold state that these steps share: the cached dialogs, the
 * third-party login map, the sign-out and reset flags, and the pending product id. onCreate must
 * run first so that OSDKUtils.getOSDKHandler() returns this instance's handler.
 */
package com.ixtano.tsdk.osdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.billingclient.api.SkuDetails;
import com.ixtano.hc.c.HCBannerAdCallback;
import com.ixtano.hc.c.HCCallback;
import com.ixtano.hc.c.HCFBRewardedAdCallback;
import com.ixtano.hc.c.HCInsideCallback;
import com.ixtano.hc.c.HCInterstitialAdCallback;
import com.ixtano.hc.c.HCOSkuDetailsCallBack;
import com.ixtano.hc.c.HCRandomAccountCallback;
import com.ixtano.hc.c.HCRewardedAdCallback;
import com.ixtano.hc.i.BSDK;
import com.ixtano.hc.m.AppModel;
import com.ixtano.hc.m.HCAdMobBannerModel;
import com.ixtano.hc.m.OSkuDetails;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.m.RoleModel;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCDialogUtils;
import com.ixtano.hc.u.HCNetWorkUtils;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SPUtil;
import com.ixtano.hc.u.SystemUiUtils;
import com.ixtano.tsdk.osdk.callback.ODialogCallBack;
import com.ixtano.tsdk.osdk.callback.OGuestBindCallBack;
import com.ixtano.tsdk.osdk.callback.OLoginCallBack;
import com.ixtano.tsdk.osdk.callback.OLoginUserCallBack;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;
import com.ixtano.tsdk.osdk.callback.OPlatformCallback;
import com.ixtano.tsdk.osdk.callback.OSDKHandlerCallback;
import com.ixtano.tsdk.osdk.callback.OTitleBackCallback;
import com.ixtano.tsdk.osdk.dialog.OAccUpgradeDialog;
import com.ixtano.tsdk.osdk.dialog.ODevelopDialog;
import com.ixtano.tsdk.osdk.dialog.OForgotPawDialog;
import com.ixtano.tsdk.osdk.dialog.OGuestBindHintDialog;
import com.ixtano.tsdk.osdk.dialog.OGuestHintDialog;
import com.ixtano.tsdk.osdk.dialog.OLoginDialog;
import com.ixtano.tsdk.osdk.dialog.OPlatformLoginDialog;
import com.ixtano.tsdk.osdk.dialog.OXiPuLoginDialog;
import com.ixtano.tsdk.osdk.handler.OSDKHandler;
import com.ixtano.tsdk.osdk.manager.FacebookManager;
import com.ixtano.tsdk.osdk.manager.GoogleManager;
import com.ixtano.tsdk.osdk.manager.LineManager;
import com.ixtano.tsdk.osdk.manager.OFloatMenuManager;
import com.ixtano.tsdk.osdk.manager.ShareResManager;
import com.ixtano.tsdk.osdk.model.OPlatformKeepAccModel;
import com.ixtano.tsdk.osdk.utils.AnalyticsUtils;
import com.ixtano.tsdk.osdk.utils.AppsFlyerUtils;
import com.ixtano.tsdk.osdk.utils.OSDKNetWorkUtils;
import com.ixtano.tsdk.osdk.utils.OSDKUtils;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.date.DateUtils;
import com.ixtano.util.toast.SOToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class OSDK extends BSDK {

    private static final String TAG = "HCSDK >>>>";

    private static OSDK instance = null;

    private static OLoginDialog mOLoginDialog;
    private static OXiPuLoginDialog mOXiPuLoginDialog;
    private static OGuestHintDialog mGuestHintDialog;//游客帐号创建提示弹框
    private static OForgotPawDialog mOForgotPawDialog;//忘记密码弹框
    private static OGuestBindHintDialog mOGuestBindHintDialog;//游客帐号绑定提示弹框

    /**
     * Third-party identity from the latest successful login; it is cleared and refilled in
     * onOSDKLoginSuccess and merged into every pay request.
     */
    public static HashMap<String, String> mLoginMap = new HashMap<>();

    //是否重置登录弹框View
    public static boolean isResetLoginView = true;
    /**
     * Set by login() and cleared by showLoginDialog(). A config that arrives later opens the
     * dialog only if a login was actually requested and has not yet been shown.
     */
    private static boolean isShowLoginDialog;
    /**
     * Set when thirdLogOut() finishes without an exception. The next checkThirdLogin() then skips
     * silent sign-in once and goes straight to the login dialog.
     */
    public static boolean isSignOut;
    /**
     * True while the guest bind prompt follows an automatic guest login. Either choice in that
     * prompt clears it.
     */
    public static boolean isGuestAuto;
    /**
     * Product id saved by pay() and read later by useThirdSDKPay(). It persists across calls until
     * the next pay() that has a product id.
     */
    private static String mProduct_id;
    /**
     * Static, so the last caller of querySkuListDetails receives all later SKU responses and
     * failures.
     */
    private static HCOSkuDetailsCallBack oSkuDetailsCallBack;

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two threads
     * racing through the first check from building two instances.
     */
    public static OSDK getInstance() {
        if (instance == null) {
            synchronized (OSDK.class) {
                if (instance == null) {
                    instance = new OSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Receives results that OSDKUtils and the network helpers post after onCreate registers it.
     */
    public OSDKHandler mOSDKHandler = new OSDKHandler(new OSDKHandlerCallback() {
        @Override
        public void onUpgrade() {
            // When the Google ads id is not loaded yet, the upgrade call is put off by posting
            // what=39 with a 200 ms delay instead of calling upgrade now.
            if (HCUtils.isLoadGoogleAdsId()) {
                OSDK.this.upgrade(mActivity);
            } else {
                mOSDKHandler.sendEmptyMessageDelayed(39, 200);
            }
        }

        @Override
        public void onOSDKLoginSuccess() {
            UserModel userModel = HCUtils.getUserModel();
            // Clearing first means keys left from an earlier account cannot leak into later pay()
            // calls.
            mLoginMap.clear();
            mLoginMap.put("third_openid", userModel.getOpenid());
            mLoginMap.put("third_type", userModel.getAccount_type());
            // Wraps the token as a one-field JSON object; for a token abc the value is
            // {"accesstoken":"abc"}.
            mLoginMap.put("third_ext", "{\"accesstoken\":\"" + userModel.getAccesstoken() + "\"}");
            // Hands the login to the base class through loginHandler, then closes the login
            // dialogs.
            loginHandler.sendEmptyMessage(15507);
            dismissAllOSDKDialog();
        }

        @Override
        public void onBindThirdAccount(boolean isSuccess) {
            // A failed bind signs the user out of every third-party provider, which also sets
            // isSignOut.
            if (!isSuccess) {
                thirdLogOut();
            }
        }

        @Override
        public void onChangePawSuccess() {
            // After a password change the user is logged out completely, so they must sign in
            // again with the new password.
            logout();
        }
    });

    private void dismissOSDKDialog(Dialog mDialog) {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Closes only the standard login, guest-hint and XiPu login dialogs; the guest bind and
     * forgot-password dialogs are left as they are.
     */
    private void dismissAllOSDKDialog() {
        dismissOSDKDialog(mOLoginDialog);
        dismissOSDKDialog(mGuestHintDialog);
        dismissOSDKDialog(mOXiPuLoginDialog);
    }

    /**
     * 初始化
     *
     * @param activity
     * @param appModel
     */
    @Override
    public void init(Activity activity, AppModel appModel) {
        // Registers the internal callback and edits appModel before super.init receives it.
        Log.d(TAG, "OSDK init()");

        //HC内部回调
        HCUtils.setHCInsideCallback(new HCInsideCallback() {
            @Override
            public void loginSuccess(HashMap<String, Object> loginMap) {
                Log.d(TAG, "OSDK loginSuccess()");
                // After any successful login, unfinished purchases are queried and paid orders are
                // handled before the events are reported.
                GoogleManager.getInstance().queryPurchase();//查询购买记录
                handlerPaySuccessOrder();//处理支付成功订单
                dismissAllOSDKDialog();
                SystemUiUtils.getInstance().hideSystemUi(activity);

                //注册事件
                if (null != loginMap) {
                    // The cast assumes the map stores is_newuser as a String. Only the value "1"
                    // counts as a new user and sends the registration events.
                    String is_newuser = (String) loginMap.get("is_newuser");
                    if (!TextUtils.isEmpty(is_newuser) && "1".equals(is_newuser)) {
                        AppsFlyerUtils.getInstance().reportAFRegistration(activity);
                        AnalyticsUtils.getInstance().reportGARegistration(activity);
                    }
                }

                //登录事件
                AppsFlyerUtils.getInstance().reportAFLogin(activity);
                AnalyticsUtils.getInstance().reportGALogin(activity);

                //次日登录
                UserModel userModel = HCUtils.getUserModel();
                if (null != userModel) {
                    // Saves the account type so that checkThirdLogin can pick the matching silent
                    // sign-in on the next launch.
                    OSDKUtils.getInstance().setLastTimeLoginAccount(userModel.getAccount_type());

                    String is_next_retain = userModel.getIs_next_retain();
                    // The server marks a next-day return with "1", which triggers the next-day
                    // login events.
                    if (TextUtils.equals("1", is_next_retain)) {
                        AppsFlyerUtils.getInstance().reportAFNextDayLogin(activity);
                        AnalyticsUtils.getInstance().reportGANextDayLogin(activity);
                    }
                }
            }

            @Override
            public void paySuccess(PayReportModel payReportModel) {
                Log.d(TAG, "OSDK paySuccess()");
                if (null != payReportModel) {
                    AppsFlyerUtils.getInstance().reportAFPurchase(activity, payReportModel);
                    AnalyticsUtils.getInstance().reportGAPurchase(activity, payReportModel);

                    // Only "1" counts as the first purchase. The general purchase events above are
                    // always sent, so a first purchase sends both kinds.
                    String is_first_trade = payReportModel.getIs_first_trade();
                    if (TextUtils.equals("1", is_first_trade)) {
                        //首次付费事件
                        AppsFlyerUtils.getInstance().reportAFFirstPurchase(activity, payReportModel);
                        AnalyticsUtils.getInstance().reportGAFirstPurchase(activity, payReportModel);
                    }

                }
            }
        });

        // Writes these hosts entries and the module code into the caller's appModel, overwriting
        // any values it already had for those keys.
        appModel.getHosts().put("send_pay_success", "third/googleNotify");
        appModel.getHosts().put("exchange_rate", "1");
        appModel.setSdkModuleCode("16");
        AnalyticsUtils.getInstance().initAnalytics(activity);
        super.init(activity, appModel);
    }

    /**
     * 处理支付成功订单
     */
    @Override
    public void handlerPaySuccessOrder() {
        super.handlerPaySuccessOrder();
    }

    /**
     * 更新信息
     *
     * @param activity
     */
    @Override
    public void upgrade(Activity activity) {
        // Uses the stored mActivity and not the argument; without the ads id it defers through the
        // shared handler, as onUpgrade does.
        if (HCUtils.isLoadGoogleAdsId()) {
            HCNetWorkUtils.getInstance().upgrade(mActivity, upgradeHandler);
        } else {
            OSDKUtils.getOSDKHandler().sendEmptyMessageDelayed(39, 200);
        }
    }

    /**
     * 加载用户信息
     *
     * @param activity
     */
    @Override
    public void loadUserInfo(Activity activity) {
        // User list loading is handed to OSDKUtils in place of the base behaviour.
        OSDKUtils.getInstance().loadUserList(activity);
    }

    /**
     * 闪屏
     *
     * @param activity
     */
    @Override
    public void splash(Activity activity) {
        super.splash(activity);
    }

    /**
     * 激活
     *
     * @param activity
     */
    @Override
    public void activate(Activity activity) {
        //激活事件(仅第一次激活时上报)
        if (!HCUtils.isActivate(activity)) {
            AppsFlyerUtils.getInstance().reportAFActivate(activity);
            AnalyticsUtils.getInstance().reportGAActivate(activity);
        }

        super.activate(activity);
    }

    /**
     * 创建角色
     *
     * @param activity
     * @param roleModel
     */
    @Override
    public void createRole(Activity activity, RoleModel roleModel) {
        super.createRole(activity, roleModel);
    }

    /**
     * 创建角色事件上报
     *
     * @param activity
     * @param roleModel
     */
    @Override
    public void createRoleEventReport(Activity activity, RoleModel roleModel) {
        // Only reports events here; the base createRole call is made separately.
        AppsFlyerUtils.getInstance().reportAFCreateRole(activity, roleModel.getRoleid(), roleModel.getServerid());
        AnalyticsUtils.getInstance().reportGACreateRole(activity, roleModel.getRoleid(), roleModel.getServerid());
    }

    /**
     * 登录角色
     *
     * @param activity
     * @param roleModel
     */
    @Override
    public void loginRole(Activity activity, RoleModel roleModel) {
        super.loginRole(activity, roleModel);
    }

    /**
     * 登录角色事件上报
     *
     * @param activity
     * @param roleModel
     */
    @Override
    public void loginRoleEventReport(Activity activity, RoleModel roleModel) {
        //登录角色事件
        AppsFlyerUtils.getInstance().reportAFLoginRole(activity, roleModel.getRoleid(), roleModel.getServerid());
        AnalyticsUtils.getInstance().reportGALoginRole(activity, roleModel.getRoleid(), roleModel.getServerid());
    }

    /**
     * 升级角色
     *
     * @param activity
     * @param roleModel
     */
    @Override
    public void upgradeRole(Activity activity, RoleModel roleModel) {
        super.upgradeRole(activity, roleModel);
    }

    /**
     * 升级角色事件上报
     *
     * @param activity
     * @param roleModel
     */
    @Override
    public void upgradeRoleEventReport(Activity activity, RoleModel roleModel) {
        // Also sends the role level along with the ids.
        AppsFlyerUtils.getInstance().reportAFRoleLevelEvent(activity, roleModel.getRoleid(), roleModel.getServerid(), roleModel.getRolelevel());
        AnalyticsUtils.getInstance().reportGARoleLevelEvent(activity, roleModel.getRoleid(), roleModel.getServerid(), roleModel.getRolelevel());
    }

    /**
     * 身份认证
     *
     * @param activity
     */
    @Override
    public void identity(Activity activity) {
        // In H5 mode a bind-identity dialog is shown instead of the base flow. new Handler() binds
        // to the calling thread's Looper, so this must run on a Looper thread.
        if (HCUtils.isH5()) {
            Log.e(TAG, SOCommonUtil.getRes4LocaleStr(mActivity, "o_verified"));
            //绑定身份
            HCDialogUtils.getInstance().createBindIdentityDialog(activity, new Handler()).show();
        } else {
            super.identity(activity);
        }
    }

    /**
     * 退出
     *
     * @param activity
     */
    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    /**
     * 登录
     *
     * @param activity
     */
    @Override
    public void login(Activity activity) {
        // Marks that a login dialog is wanted, then lets checkConfigData decide whether it can
        // open now or must wait for the config.
        dismissDialog();
        Log.d(TAG, "OSDK login");
        isShowLoginDialog = true;
        checkConfigData(activity);
    }

    private void showLoginDialog() {
        // Third-party mode first tries a silent sign-in by account type; otherwise the XiPu
        // account dialog opens. The flag is cleared either way.
        if (HCUtils.isUseThirdSDK) {//接入第三方渠道登录
            checkThirdLogin();
        } else {
            showXiPuLoginDialog(mActivity);
        }
        isShowLoginDialog = false;
    }

    private void showXiPuLoginDialog(final Activity activity) {
        Log.d(TAG, "OSDK showXiPuLoginDialog()");
        //西普登录
        if (mOXiPuLoginDialog == null) {
            mOXiPuLoginDialog = new OXiPuLoginDialog(activity, new OLoginUserCallBack() {
                @Override
                public void onLogin(String account, String paw) {
                    OSDKNetWorkUtils.getInstance().doOverseaLogin(mActivity, account, paw, null, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {
                            // A successful account login posts what=40 to the shared handler; a
                            // failure does nothing here.
                            OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            });
        } else {
            mOXiPuLoginDialog.refreshView();
        }
        mOXiPuLoginDialog.show();
    }

    /**
     * 登出
     */
    @Override
    public void logout() {
        Log.d(TAG, "OSDK logout()");
        // Order: close the dialogs and the float menu, sign out of the providers, then run the
        // base logout.
        dismissAllOSDKDialog();
        OFloatMenuManager.getInstance().hideSDKMenu();
        thirdLogOut();
        super.logout();
    }

    private void thirdLogOut() {
        // The providers sign out in order. An exception stops the remaining ones and leaves
        // isSignOut unchanged, so the next login may still try a silent sign-in.
        try {
            GoogleManager.getInstance().googleLogOut();
            FacebookManager.getInstance().faceBookLogOut();
            LineManager.getInstance().lineLogOut();
            isSignOut = true;
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "OSDK thirdLogOut ERROR");
        }
    }

    /**
     * @param language
     * @param country
     */
    @Override
    public void updateLanguage(String language, String country) {
        Log.d(TAG, "OSDK updateLanguage()");
        super.updateLanguage(language, country);
    }

    /**
     * 显示球
     *
     * @param activity
     */
    @Override
    public void showBallMenu(Activity activity, int xOffset) {
        Log.d(TAG, "OSDK showBallMenu()");
        // The float menu is drawn by OFloatMenuManager at the given horizontal offset.
        OFloatMenuManager.getInstance().showSDKMenu(activity, xOffset);
    }

    /**
     * 隐藏球
     */
    @Override
    public void hideBallMenu() {
        Log.d(TAG, "OSDK hideBallMenu()");
        OFloatMenuManager.getInstance().hideSDKMenu();
    }

    /**
     * OnCreate
     *
     * @param activity
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Activity activity, Intent savedInstanceState) {
        Log.d(TAG, "OSDK onCreate()");
        // Calls getInstance() to create the singleton, then registers this handler globally.
        // Anything that later calls OSDKUtils.getOSDKHandler(), such as upgrade(), depends on this
        // step.
        getInstance();
        OSDKUtils.setOSDKHandler(mOSDKHandler);
        super.onCreate(activity, savedInstanceState);
    }

    /**
     * 获取配置信息
     *
     * @param activity
     */
    @Override
    public void checkConfigData(Activity activity) {
        // With a config loaded, the dialog opens only when both login() asked for it and the
        // inherited isCheckUpdate is true. Without a config, a progress spinner appears only for a
        // user-requested login, and the config is fetched with the result going to
        // checkConfigDataHandler.
        if (null != HCUtils.getConfigModel()) {
            if (isShowLoginDialog && isCheckUpdate) {
                showLoginDialog();
            }
        } else {
            if (isShowLoginDialog) {
                HCUtils.showProgress(activity, false, 0);
            }
            HCUtils.obtainConfig(activity, checkConfigDataHandler);
        }
    }

    /**
     * Runs once a config exists: it loads saved users and starts the three provider SDKs, then
     * opens a pending login dialog.
     */
    protected void nextOnCreate() {
        //加载用户信息
        loadUserInfo(mActivity);
        GoogleManager.getInstance().initGoogleLogin(mActivity);
        FacebookManager.getInstance().initFacebookLogin(mActivity);
        LineManager.getInstance().initLineLogin(mActivity);

        Log.d(TAG, "OSDK Module init finish");
        if (isShowLoginDialog && isCheckUpdate) {
            showLoginDialog();
        }
    }

    /**
     * Created with the default constructor, so it binds to the Looper of the thread that builds
     * this instance.
     */
    private Handler checkConfigDataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A 4005 with no config means the fetch failed, so the same request is sent again with
            // this handler. Retries go on until a config arrives.
            if (msg.what == 4005) {
                if (null != HCUtils.getConfigModel()) {//初始化成功
                    nextOnCreate();
                } else {//初始化失败
                    HCUtils.obtainConfig(mActivity, checkConfigDataHandler);
                }
            }
        }
    };

    /**
     * OnNewIntent
     *
     * @param savedInstanceState
     */
    @Override
    public void onNewIntent(Intent savedInstanceState) {
        Log.d(TAG, "OSDK onNewIntent()");
        super.onNewIntent(savedInstanceState);
    }

    /**
     * OnActivityResult
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "OSDK onActivityResult()");
        // Each result is passed to all four managers; each one decides from requestCode whether
        // the result is its own.
        GoogleManager.getInstance().onActivityResult(requestCode, resultCode, data);
        FacebookManager.getInstance().onActivityResult(requestCode, resultCode, data);
        LineManager.getInstance().onActivityResult(requestCode, resultCode, data);
        ShareResManager.getInstance().onActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 切换账号
     */
    @Override
    public void switchAccount() {
        Log.d(TAG, "OSDK switchAccount()");
        // Providers are signed out before the base switch, which also sets isSignOut and forces
        // the login dialog on the next check.
        thirdLogOut();
        super.switchAccount();
    }

    /**
     * 接入第三方渠道登录
     *
     * @param activity
     */
    @Override
    public void UseThirdSDKLogin(Activity activity) {
        Log.d(TAG, "OSDK UseThirdSDKLogin()");
    }

    /**
     * 登录失败
     *
     * @param message
     */
    @Override
    public void loginFailure(String message) {
        // Trace: thirdLogOut sets isSignOut, then login() reaches checkThirdLogin, which shows the
        // login dialog at once. With isResetLoginView false, showOLoginDialog skips refreshView
        // one time, keeping what the user entered, and sets the flag back to true.
        Log.d(TAG, "OSDK loginFailure()" + message);
        SOToastUtil.showShort(message);
        thirdLogOut();
        isResetLoginView = false;
        login(mActivity);
    }

    /**
     * @param activity
     * @param postParameterMap
     * @param time
     */
    @Override
    public void sendLoginUID(Activity activity, HashMap<String, String> postParameterMap, int time) {
        Log.d(TAG, "OSDK sendLoginUID()");
        super.sendLoginUID(activity, postParameterMap, time);
    }

    /**
     * @param activity
     */
    @Override
    public void saveUserInfo(Activity activity) {
        // Saving users is handed to OSDKUtils in place of the base behaviour.
        OSDKUtils.getInstance().saveOverseaUserEntityList(activity);
    }

    /**
     * 支付
     *
     * @param activity
     * @param roleModel
     * @param paramsMap
     */
    @Override
    public void pay(Activity activity, RoleModel roleModel, HashMap<String, String> paramsMap) {
        Log.d(TAG, "OSDK pay()");
        // Mutates the caller's map; third_openid, third_type and third_ext from the last login
        // replace any caller values under those keys.
        paramsMap.putAll(mLoginMap);
        // A missing key and an empty value both end in payFailure without reaching the base pay
        // flow.
        if (paramsMap.containsKey("product_id") && !TextUtils.isEmpty(paramsMap.get("product_id"))) {
            mProduct_id = paramsMap.get("product_id");
            super.pay(activity, roleModel, paramsMap);
        } else {
            Log.d(TAG, "OSDK pay() product_id is null");
            payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_no_payment_product_ID_passed_in"));//确认支付失败（未传入支付商品ID）
        }
    }

    /**
     * @param activity
     * @param reqParam
     */
    @Override
    public void useThirdSDKPay(Activity activity, HashMap<String, String> reqParam) {
        // Called after the base pay flow has created an order. It needs a non-empty out_trade_no
        // and a product id saved by an earlier pay(); each missing piece gives its own failure
        // message.
        Log.e(TAG, "UseThirdSDKPay" + reqParam.toString());
        if (reqParam.containsKey("out_trade_no")) {
            String out_trade_no = reqParam.get("out_trade_no");
            if (!TextUtils.isEmpty(out_trade_no)) {
                if (!TextUtils.isEmpty(mProduct_id)) {
                    // Starts the Google purchase with the product id and order number; the order
                    // number links the purchase to the server order.
                    GoogleManager.getInstance().googlePay(mProduct_id, out_trade_no);
                } else {
                    payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_payment_product_id_is_empty"));
                }
            } else {
                payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_order_number_cannot_be_empty"));
            }
        } else {
            payFailure(SOCommonUtil.getRes4LocaleStr(mActivity, "o_Payment_failed_no_order_number"));
        }
    }

    /**
     * @param activity
     * @param postParameterMap
     * @param paySecChannel
     * @param isFirstTrade
     */
    @Override
    public void sendPaySuccess(Activity activity, HashMap<String, String> postParameterMap, String paySecChannel, boolean isFirstTrade) {
        super.sendPaySuccess(activity, postParameterMap, paySecChannel, isFirstTrade);
    }

    /**
     * 支付成功
     *
     * @param payReportModel
     */
    @Override
    public void paySuccess(PayReportModel payReportModel) throws JSONException {
        super.paySuccess(payReportModel);
    }

    /**
     * 支付失败
     */
    @Override
    public void payFailure(String message) {
        super.payFailure(message);
    }

    /**
     * 支付取消
     */
    @Override
    public void payCancel() {
        super.payCancel();
    }

    /**
     * 获取Callback
     *
     * @return
     */
    @Override
    public HCCallback getCallback() {
        return super.getCallback();
    }

    private void checkThirdLogin() {
        // Right after a sign-out, silent sign-in is skipped once and the flag is reset, so the
        // following call tries silent sign-in again.
        if (isSignOut) {
            showOLoginDialog(mActivity);
            isSignOut = false;
            return;
        }

        // The spinner shown here is dismissed by showOLoginDialog, which calls cancelProgress. The
        // stored account type must not be null, because a switch on a null String throws.
        HCUtils.showProgress(mActivity, false, 0);
        String lastTimeLoginAccount = OSDKUtils.getInstance().getLastTimeLoginAccount();
        switch (lastTimeLoginAccount) {
            case "google"://检测google登录
                // A token check that returns false falls back to the manual dialog. Other outcomes
                // are left to GoogleManager.
                if (!GoogleManager.getInstance().checkGoogleAccessToken(false)) {
                    showOLoginDialog(mActivity);
                }
                break;
            case "guest"://检测游客登录
                final UserModel guestAccount = OSDKUtils.getInstance().getGuestAccount();
                if (null != guestAccount) {
                    OSDKNetWorkUtils.getInstance().doOverseaLogin(mActivity, guestAccount.getUsername(), guestAccount.getPassword(), null, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {
                            // The key is today's date formatted as yyyy-MM-dd plus a fixed suffix.
                            // A stored value therefore stops the bind prompt from showing again
                            // that day, and a new date means a new key and a new prompt.
                            String key = DateUtils.stampToDate(System.currentTimeMillis(), "yyyy-MM-dd") + "_osdk_guest_bind_hint_mask";
                            Log.d(TAG, "key: " + key);
                            String guestHintMark = (String) SPUtil.getInstance().get(key, "");
                            Log.d(TAG, "guestHintMark: " + guestHintMark);
                            if (TextUtils.isEmpty(guestHintMark)) {
                                //保存游客绑定提示标识
                                SPUtil.getInstance().put(key, "true");
                                isGuestAuto = true;
                                //显示绑定弹框
                                showGuestBindDialog();
                            } else {
                                // When the prompt was already shown today, login goes ahead
                                // through what=40.
                                OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                            }
                        }

                        @Override
                        public void onFailure() {
                            // If the saved guest credentials fail, the user gets the manual
                            // dialog. The same happens when no guest account is stored.
                            showOLoginDialog(mActivity);
                        }
                    });
                } else {
                    showOLoginDialog(mActivity);
                }
                break;
            case "facebook"://检测facebook登录
                if (!FacebookManager.getInstance().checkFacebookAccessToken(false)) {
                    showOLoginDialog(mActivity);
                }
                break;
            case "line"://检测line登录
                // LINE handles both the success and fallback paths itself; no dialog is opened
                // here.
                LineManager.getInstance().checkLineAccessToken();
                break;
            case "email":
                final OPlatformKeepAccModel platformAccount = OSDKUtils.getInstance().getPlatformAccount();
                // Silent email login needs a saved record with a non-empty email and password;
                // otherwise the dialog is shown. On success nothing more happens here.
                if (null != platformAccount
                        && !TextUtils.isEmpty(platformAccount.getEmail())
                        && !TextUtils.isEmpty(platformAccount.getPaw())) {
                    //检测通过邮箱登录
                    OSDKNetWorkUtils.getInstance().emailLogin(mActivity, platformAccount.getEmail(), platformAccount.getPaw(), null, true, new ONetWorkCallBack() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFailure() {
                            showOLoginDialog(mActivity);
                        }
                    });
                } else {
                    showOLoginDialog(mActivity);
                }
                break;
            default:
                // Unknown types go straight to the manual dialog.
                showOLoginDialog(mActivity);
                break;
        }
    }

    private void showGuestBindDialog() {
        // Built once. onChoose goes back to the login dialog, onBind opens the account upgrade
        // dialog, and onJump skips binding and finishes login through what=40.
        if (mOGuestBindHintDialog == null) {
            mOGuestBindHintDialog = new OGuestBindHintDialog(mActivity, new OGuestBindCallBack() {
                @Override
                public void onChoose() {
                    isGuestAuto = false;
                    showOLoginDialog(mActivity);
                }

                @Override
                public void onBind() {
                    OAccUpgradeDialog oAccUpgradeDialog = new OAccUpgradeDialog(mActivity, new OTitleBackCallback() {
                        @Override
                        public void onCancel() {
                            // Cancelling the upgrade dialog reopens the same bind prompt, so the
                            // user can still skip or choose another account.
                            mOGuestBindHintDialog.show();
                        }
                    });
                    oAccUpgradeDialog.show();
                }

                @Override
                public void onJump() {
                    isGuestAuto = false;
                    OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                }
            });
        }
        mOGuestBindHintDialog.show();
    }

    /**
     * 第二次登录（第三方平台无法自动登录）弹框
     */
    public void showOLoginDialog(final Activity activity) {
        Log.d(TAG, "OSDK showOLoginDialog()");
        // Dismisses any spinner left by checkThirdLogin or checkConfigData before the dialog
        // appears.
        HCUtils.cancelProgress();
        //第二次登录
        if (mOLoginDialog == null) {
            // Built once with mActivity, while the email path uses the activity passed in. A
            // reused dialog is refreshed only while isResetLoginView is true; otherwise that
            // refresh is skipped once and the flag is restored.
            mOLoginDialog = new OLoginDialog(mActivity, new OLoginCallBack() {
                @Override
                public void onAbroadLogin(String userName, final View clickView) {
                    switch (userName) {
                        case "google":
                            // Each provider button is disabled for 2000 ms so that repeated taps
                            // cannot start several sign-in flows.
                            HCUtils.clickSleep(clickView, 2000);
                            GoogleManager.getInstance().googleLogin(false, null);
                            break;
                        case "line":
                            HCUtils.clickSleep(clickView, 2000);
                            LineManager.getInstance().lineLogin(false, null);
                            break;
                        case "facebook":
                            HCUtils.clickSleep(clickView, 2000);
                            FacebookManager.getInstance().facebookLogin(false, null);
                            break;
                        case "guest":
                            final UserModel guestAccount = OSDKUtils.getInstance().getGuestAccount();
                            // A saved guest account logs in directly. Without one, the hint dialog
                            // offers to create a new random account.
                            if (null != guestAccount) {
                                OSDKNetWorkUtils.getInstance().doOverseaLogin(mActivity, guestAccount.getUsername(), guestAccount.getPassword(), clickView, new ONetWorkCallBack() {
                                    @Override
                                    public void onSuccess() {
                                        OSDKUtils.getOSDKHandler().sendEmptyMessage(40);
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            } else {
                                showGuestHintDialog();
                            }

                            break;
                        case "email":
                            showPlatformLoginDialog(activity);
                            break;
                        case "developer":
                            new ODevelopDialog(mActivity).show();
                            break;
                    }
                }
            });
        } else if (isResetLoginView) {
            mOLoginDialog.refreshView();
        } else {
            isResetLoginView = true;
        }
        mOLoginDialog.show();
    }

    private void showPlatformLoginDialog(final Activity activity) {
        // A new instance opens each time. Cancel returns to the cached login dialog, or builds it
        // if onDestroy has cleared it.
        new OPlatformLoginDialog(activity, new OPlatformCallback() {
            @Override
            public void onCancel() {
                if (null != mOLoginDialog) {
                    mOLoginDialog.show();
                } else {
                    showOLoginDialog(mActivity);
                }

            }

            @Override
            public void onForgotPaw() {
                showForgotPawDialog(activity);
            }
        }).show();
    }

    /**
     * 忘记密码弹框
     */
    private void showForgotPawDialog(final Activity activity) {
        // Replaces any earlier instance. Back opens a fresh email login dialog rather than the one
        // this was opened from.
        mOForgotPawDialog = new OForgotPawDialog(activity, new OTitleBackCallback() {
            @Override
            public void onCancel() {
                showPlatformLoginDialog(activity);
            }
        });
        mOForgotPawDialog.show();
    }

    /**
     * 游客帐号创建提示弹框
     */
    private void showGuestHintDialog() {
        if (mGuestHintDialog == null) {
            // Built once. On confirm, a random account is created on the server and then
            // registered; mOSDKHandler is passed so the registration result comes back through the
            // shared callbacks. A creation failure is only logged.
            mGuestHintDialog = new OGuestHintDialog(mActivity, new ODialogCallBack() {
                @Override
                public void onConfirm(final View view) {
                    //创建随机帐号
                    HCNetWorkUtils.getInstance().createRandomAccount(mActivity, new HCRandomAccountCallback() {
                        @Override
                        public void onSuccess(String account, String paw) {
                            OSDKNetWorkUtils.getInstance().doRegisterOverseaAccount(mActivity, account, paw, mOSDKHandler, view);
                        }

                        @Override
                        public void onFailed(String retMsg) {
                            Log.d(TAG, "OSDK 匿名帐号生成失败: " + retMsg);
                        }
                    });

                }

                @Override
                public void onCancel() {

                }
            });
        }
        mGuestHintDialog.show();
    }

    /**
     * @param activity
     * @param fbRewardedAdCallback
     */
    public void showFBRewardedAd(Activity activity, HCFBRewardedAdCallback fbRewardedAdCallback) {
        if (null == HCUtils.getConfigModel()) {
            SOToastUtil.showShort("config is null");
        }
    }

    /**
     * @param activity
     * @param rewardedAdCallback
     */
    public void showRewardedAd(Activity activity, HCRewardedAdCallback rewardedAdCallback) {
        if (null == HCUtils.getConfigModel()) {
            SOToastUtil.showShort("config is null");
        }
    }

    public void showInterstitialAd(Activity activity, HCInterstitialAdCallback interstitialAdCallback) {
        if (null == HCUtils.getConfigModel()) {
            SOToastUtil.showShort("config is null");
        }
    }

    /**
     * @param activity
     * @param bannerAdCallback
     * @param bannerModel
     */
    public void showBannerAd(Activity activity, HCBannerAdCallback bannerAdCallback, HCAdMobBannerModel bannerModel) {
        if (null == HCUtils.getConfigModel()) {
            SOToastUtil.showShort("config is null");
        }
    }

    /**
     * 资源共享
     *
     * @param filePaths 多媒体文件路径
     * @param title 标题
     * @param content 文本
     */
    public void shareRes(List<String> filePaths, String title, String content) {
        try {
            // Errors are caught and shown as a long toast with the localized share_failed text
            // plus the exception message; the Facebook and LINE share methods below do the same.
            ShareResManager.getInstance().share(mActivity, filePaths, title, content);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "OSDK shareRes onError: " + e.getMessage());
            SOToastUtil.showLong(SOCommonUtil.getRes4LocaleStr(mActivity, "share_failed") + ": " + e.getMessage());
        }
    }

    /**
     * 分享至Facebook
     *
     * @param shareBitmapList 图片
     * @param shareLocalPathList 视频路径
     * @param title 标题
     * @param content 文本
     * @param url 超链接
     * @param hashtag 标签
     */
    public void shareFacebook(List<Bitmap> shareBitmapList, List<String> shareLocalPathList,
                              String title, String content, String url, String hashtag) {
        try {
            // The image list and the video path list are both passed as given; FacebookManager
            // builds the share content.
            FacebookManager.getInstance().shareFacebook(shareBitmapList, shareLocalPathList, title, content, url, hashtag);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "OSDK facebook share onError: " + e.getMessage());
            SOToastUtil.showLong(SOCommonUtil.getRes4LocaleStr(mActivity, "share_failed") + ": " + e.getMessage());
        }
    }

    /**
     * 分享至line
     *
     * @param text 文本
     * @param imagePath 图片
     * @param url 超链接
     */
    public void shareLine(String text, String imagePath, String url) {
        try {
            // The text, image path and url go to LineManager as given.
            LineManager.getInstance().shareLine(text, imagePath, url);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "OSDK line share onError: " + e.getMessage());
            SOToastUtil.showLong(SOCommonUtil.getRes4LocaleStr(mActivity, "share_failed") + ": " + e.getMessage());
        }
    }

    /**
     * 查询商品详情
     *
     * @param productIdList
     * @param oSkuDetailsCallBack
     */
    public void querySkuListDetails(List<String> productIdList, HCOSkuDetailsCallBack oSkuDetailsCallBack) {
        // Stores the callback before starting the query, since GoogleManager replies through
        // querySkuDetailsResponse or querySkuDetailsFailed on this class.
        OSDK.oSkuDetailsCallBack = oSkuDetailsCallBack;
        GoogleManager.getInstance().querySkuListDetails(productIdList, oSkuDetailsCallBack);
    }

    public void querySkuDetailsResponse(List<SkuDetails> skuDetailsList) {
        Log.d(TAG, "osdk querySkuDetailsResponse()" + oSkuDetailsCallBack);
        // Results are dropped when no callback was registered.
        if (null != oSkuDetailsCallBack) {
            List<OSkuDetails> oSkuDetailsList = new ArrayList<>();
            for (SkuDetails skuDetails : skuDetailsList) {
                OSkuDetails oSkuDetails = new OSkuDetails();
                oSkuDetails.setProductId(skuDetails.getSku());
                oSkuDetails.setPrice(skuDetails.getPrice());
                // Micros are turned into a decimal string; in Play Billing 1,000,000 micros is one
                // currency unit, so 990000 means 0.99.
                oSkuDetails.setPrice_amount_micros(skuDetails.getPriceAmountMicros() + "");
                oSkuDetails.setPrice_currency_code(skuDetails.getPriceCurrencyCode());
                oSkuDetails.setTitle(skuDetails.getTitle());
                oSkuDetails.setDescription(skuDetails.getDescription());
                oSkuDetailsList.add(oSkuDetails);
            }
            oSkuDetailsCallBack.onSkuDetailsResponse(oSkuDetailsList);
        }
    }

    public void querySkuDetailsFailed(String message) {
        Log.d(TAG, "osdk querySkuDetailsFailed()" + oSkuDetailsCallBack);
        // Passes the failure message on unchanged to the stored callback.
        if (null != oSkuDetailsCallBack) {
            oSkuDetailsCallBack.onSkuDetailsFailed(message);
        }
    }

    /**
     * OnStart
     */
    @Override
    public void onStart() {
        Log.d(TAG, "OSDK onStart()");
        super.onStart();
    }

    /**
     * onRestart
     *
     * @param activity
     */
    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "OSDK onRestart()");
        super.onRestart(activity);
    }

    /**
     * OnResume
     */
    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "OSDK onResume()");
        super.onResume(activity);
    }

    /**
     * onPause
     */
    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "OSDK onPause()");
        super.onPause(activity);
    }

    /**
     * onStop
     */
    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "OSDK onStop()");
        super.onStop(activity);
    }

    /**
     * OnDestroy
     */
    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "OSDK onDestroy()");
        // Dialogs built with the destroyed activity are closed and four cached fields are set to
        // null, so the next activity builds new ones. The provider SDKs are released before the
        // base cleanup.
        dismissAllOSDKDialog();
        mOLoginDialog = null;
        mOXiPuLoginDialog = null;
        mGuestHintDialog = null;
        mOGuestBindHintDialog = null;

        GoogleManager.getInstance().googlePayDestroy();
        FacebookManager.getInstance().facebookDestroy();
        LineManager.getInstance().lineDestroy();

        super.onDestroy(activity);
    }

}

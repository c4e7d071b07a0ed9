/*
 * Sends Firebase Analytics events for app activation, account login and sign-up, role creation and
 * role login, purchases, next-day retention, and tutorial, level, social and VIP milestones. A
 * lazily created singleton holds the FirebaseAnalytics handle that initAnalytics sets, so
 * initAnalytics must run before any report method. Otherwise the logEvent call hits a null
 * reference, and the method's catch only logs the resulting exception. Every report method except
 * reportGAActivate starts from getReportParams, which gathers open id, app id, kid and ads id from
 * HCUtils, and then adds keys specific to the event. Level and VIP reports first check the value
 * against static whitelists that are filled on first use.
 */
package com.ixtano.tsdk.osdk.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.u.HCUtils;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsUtils {

    /**
     * Null until initAnalytics runs, then shared by every report method on this instance.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private static AnalyticsUtils mInstance;
    /**
     * Holds the whitelist of levels. It stays empty until the first reportGARoleLevelEvent call
     * fills it, and it is then shared by all callers.
     */
    private static List<String> mLevelList = new ArrayList<>();
    private static final List<String> mVipLevelList = new ArrayList<>();

    /**
     * Public event names that can be passed as eventName to reportGARoleGuideEvent, which logs
     * whatever name it receives.
     */
    public static final String GA_ROLE_GUIDE_COMPLETE_EVENT = "tutorial_complete";
    public static final String GA_ROLE_GUIDE_FIRST_DRESSUP_EVENT = "tutorial_dress_up";
    public static final String GA_ROLE_GUIDE_FIRST_OPENMAP_EVENT = "tutorial_open_map";
    public static final String GA_ROLE_GUIDE_FIRST_OPENTASK_EVENT = "tutorial_quest";
    public static final String GA_ROLE_GUIDE_FIRST_JINLE_EVENT = "tutorial_game";

    /**
     * Public event names that can be passed as eventName to reportGARoleSocialEvent, which sends
     * the string unchanged.
     */
    public static final String GA_ROLE_FIRST_ADDFRIEND_EVENT = "social_friends";
    public static final String GA_ROLE_FIRST_FOLLOW_EVENT = "social_foucs";
    public static final String GA_ROLE_FIRST_PRESENT_EVENT = "social_present";
    public static final String GA_ROLE_FIRST_JOINDANCE_EVENT = "social_guild";
    public static final String GA_ROLE_FIRST_CP_EVENT = "social_cp";
    public static final String GA_ROLE_FIRST_APPRENTICE_EVENT = "social_master";

    /**
     * Bundle keys used by getReportParams and by the role-based reports, so every event carries
     * the same parameter names.
     */
    private static final String GA_ROLE_ID = "role_id";
    private static final String GA_SERVER_ID = "server_id";
    private static final String GA_OPEN_ID = "open_id";
    private static final String GA_APP_ID = "app_id";
    private static final String GA_KID = "kid";
    private static final String GA_GOOGLE_ADS_ID = "ads_id";


    /**
     * The outer null test skips the lock once the instance exists. The inner test stops two
     * threads that both saw null from each creating an instance.
     */
    public static AnalyticsUtils getInstance() {
        if (mInstance == null) {
            synchronized (AnalyticsUtils.class) {
                if (mInstance == null) {
                    mInstance = new AnalyticsUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Calling this again replaces the handle. Reports made before the first call fail inside their
     * own try blocks and are dropped.
     */
    public void initAnalytics(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    /**
     * Builds its own bundle instead of calling getReportParams, so this event carries app id, kid
     * and ads id but no open_id.
     */
    public void reportGAActivate(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putString(GA_APP_ID, HCUtils.getAppID());
            eventValue.putString(GA_KID, HCUtils.getKid(activity));
            eventValue.putString(GA_GOOGLE_ADS_ID, HCUtils.getGoogleAdsId());
            mFirebaseAnalytics.logEvent("activate", eventValue);
            Log.d("HCSDK >>>>", "reportGAActivate(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGAActivate() Exception: " + e.getMessage());
        }
    }

    /**
     * Sends the common parameters plus the account type as the sign-in method, under Firebase's
     * predefined LOGIN event.
     */
    public void reportGALogin(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.METHOD, HCUtils.getAccountType());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, eventValue);
            Log.d("HCSDK >>>>", "reportGALogin(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGALogin() Exception: " + e.getMessage());
        }
    }

    /**
     * Uses the same payload as reportGALogin but logs it under Firebase's predefined SIGN_UP
     * event.
     */
    public void reportGARegistration(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.METHOD, HCUtils.getAccountType());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, eventValue);
            Log.d("HCSDK >>>>", "reportGARegistration(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARegistration() Exception: " + e.getMessage());
        }
    }

    /**
     * Adds role and server ids to the common parameters under the custom event name "createRole".
     */
    public void reportGACreateRole(Activity activity, String roleId, String serverId) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, roleId);
            eventValue.putString(GA_SERVER_ID, serverId);
            // The bundle is logged before sending, so it still shows in logcat if logEvent throws.
            Log.d("HCSDK >>>>", "reportGACreateRole() eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent("createRole", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGACreateRole() Exception: " + e.getMessage());
        }
    }

    public void reportGALoginRole(Activity activity, String roleId, String serverId) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, roleId);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGALoginRole() eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent("loginRole", eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGALoginRole() Exception: " + e.getMessage());
        }
    }

    /**
     * Affiliation and currency are fixed values, and the product id and trade number come from the
     * model. A null model throws at getProduct_id, which the outer catch handles, so nothing is
     * sent.
     */
    public void reportGAPurchase(Activity activity, PayReportModel model) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.AFFILIATION, "Google Store");
            eventValue.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            eventValue.putString(FirebaseAnalytics.Param.ITEM_ID, model.getProduct_id());
            // The amount is divided by 100, so an amount of 499 gives a VALUE of 4.99. If the
            // amount can't be converted, this inner catch leaves VALUE out and the event is still
            // sent with the other fields.
            try{
                eventValue.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(model.getAppfly_report_amount()) / 100);
            } catch (Exception e){
                e.printStackTrace();
                Log.d("HCSDK >>>>", "reportGAPurchase() price Exception :" + e.getMessage());
            }
            eventValue.putString(FirebaseAnalytics.Param.TRANSACTION_ID, model.getOutTradeNO());
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, eventValue);
            Log.d("HCSDK >>>>", "reportGAPurchase(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGAPurchase() Exception: " + e.getMessage());
        }
    }

    /**
     * Sends the same payload as reportGALogin under "retention_day2". No date check happens here,
     * so the caller decides when it is the second day.
     */
    public void reportGANextDayLogin(Activity activity) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.METHOD, HCUtils.getAccountType());
            mFirebaseAnalytics.logEvent("retention_day2", eventValue);
            Log.d("HCSDK >>>>", "reportGANextDayLogin(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGANextDayLogin() Exception: " + e.getMessage());
        }
    }

    /**
     * Matches reportGAPurchase field for field, including the divide-by-100 value, but logs under
     * "first_purchase". Calling both for one order records two events.
     */
    public void reportGAFirstPurchase(Activity activity, PayReportModel model) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(FirebaseAnalytics.Param.AFFILIATION, "Google Store");
            eventValue.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            eventValue.putString(FirebaseAnalytics.Param.ITEM_ID, model.getProduct_id());
            try{
                eventValue.putDouble(FirebaseAnalytics.Param.VALUE, Double.valueOf(model.getAppfly_report_amount()) / 100);
            } catch (Exception e){
                e.printStackTrace();
                Log.d("HCSDK >>>>", "reportGAFirstPurchase() price Exception :" + e.getMessage());
            }
            eventValue.putString(FirebaseAnalytics.Param.TRANSACTION_ID, model.getOutTradeNO());
            mFirebaseAnalytics.logEvent("first_purchase", eventValue);
            Log.d("HCSDK >>>>", "reportGAFirstPurchase(): " + eventValue.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGAFirstPurchase() Exception: " + e.getMessage());
        }
    }

    /**
     * Any string is passed straight to logEvent as the event name, so the tutorial constants above
     * are not enforced.
     */
    public void reportGARoleGuideEvent(Activity activity, String roleId, String serverId, String eventName) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, roleId);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGARoleGuideEvent() " + eventName + " eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARoleGuideEvent() " + eventName + " Exception: " + e.getMessage());
        }
    }

    public void reportGARoleLevelEvent(Activity activity, String roleId, String serverId, String level) {
        // Only these levels are reported
        if(mLevelList.isEmpty()){
            mLevelList.add("6");
            mLevelList.add("7");
            mLevelList.add("8");
            mLevelList.add("9");
            mLevelList.add("10");
            mLevelList.add("11");
            mLevelList.add("12");
            mLevelList.add("14");
            mLevelList.add("16");
            mLevelList.add("17");
            mLevelList.add("20");
            mLevelList.add("25");
        }
        // Matching is exact string equality. For example, "12" passes and becomes
        // "achieve_level_12", while "13", "06" or " 6" return here without logging anything.
        if(!mLevelList.contains(level)) return;
        String eventName = "achieve_level_" + level;
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, roleId);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGARoleLevelEvent() " + eventName + " eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARoleLevelEvent() " + eventName + " Exception: " + e.getMessage());
        }
    }

    /**
     * Same payload as reportGARoleGuideEvent. The caller supplies the event name, such as one of
     * the social constants.
     */
    public void reportGARoleSocialEvent(Activity activity, String roleId, String serverId, String eventName) {
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, roleId);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGARoleSocialEvent() " + eventName + " eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARoleSocialEvent() " + eventName + " Exception: " + e.getMessage());
        }
    }

    /**
     * VIP levels 3 and 6 are reported. Level "3" becomes the event "complete_vip3", with no
     * underscore before the number.
     */
    public void reportGARoleVipLevelEvent(Activity activity, String roleId, String serverId, String vipLevel) {
        // Only these VIP levels are reported
        if(mVipLevelList.isEmpty()){
            mVipLevelList.add("3");
            mVipLevelList.add("6");
        }
        // This early return happens before the try block, so a non-listed level produces no log
        // line at all.
        if(!mVipLevelList.contains(vipLevel)) return;
        String eventName = "complete_vip" + vipLevel;
        try {
            Bundle eventValue = new Bundle();
            eventValue.putAll(getReportParams(activity));
            eventValue.putString(GA_ROLE_ID, roleId);
            eventValue.putString(GA_SERVER_ID, serverId);
            Log.d("HCSDK >>>>", "reportGARoleVipLevelEvent() " + eventName + " eventValue: " + eventValue.toString());
            mFirebaseAnalytics.logEvent(eventName, eventValue);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("HCSDK >>>>", "reportGARoleVipLevelEvent() " + eventName + " Exception: " + e.getMessage());
        }
    }

    /**
     * Returns a fresh bundle on each call, which callers merge with putAll. The activity is used
     * only to look up the kid.
     */
    private Bundle getReportParams(Activity activity) {
        Bundle eventValue = new Bundle();
        eventValue.putString(GA_OPEN_ID, HCUtils.getOpenID());
        eventValue.putString(GA_APP_ID, HCUtils.getAppID());
        eventValue.putString(GA_KID, HCUtils.getKid(activity));
        eventValue.putString(GA_GOOGLE_ADS_ID, HCUtils.getGoogleAdsId());
        return eventValue;
    }

}

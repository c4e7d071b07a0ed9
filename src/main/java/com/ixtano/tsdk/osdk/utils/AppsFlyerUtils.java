/*
 * Every public report except activation goes through one of three helpers, for method, role or
 * purchase events. Each helper starts from getReportParams, adds its own keys and passes the map
 * to send. reportAFActivate builds its map directly. Each public method pairs a report name, used
 * only in log lines, with an AppsFlyer event name; for example, reportAFNextDayLogin sends
 * retention_day2. Any exception inside a report is passed to failed, so callers never see it.
 */
package com.ixtano.tsdk.osdk.utils;

import android.app.Activity;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.ixtano.hc.m.PayReportModel;
import com.ixtano.hc.u.HCUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends to AppsFlyer the events that AnalyticsUtils sends to Firebase, with the same names and
 * parameters. Like there, every report catches all exceptions and only logs them.
 */
public class AppsFlyerUtils {

    private static final String TAG = "HCSDK >>>>";
    private static AppsFlyerUtils mInstance;
    /**
     * The role levels that are reported, as in AnalyticsUtils.
     */
    private static final List<String> LEVEL_LIST = Arrays.asList("6", "7", "8", "9", "10", "11", "12", "14", "16", "17", "20", "25");

    public static AppsFlyerUtils getInstance() {
        if (mInstance == null) {
            synchronized (AppsFlyerUtils.class) {
                if (mInstance == null) {
                    mInstance = new AppsFlyerUtils();
                }
            }
        }
        return mInstance;
    }

    /**
     * Carries app_id, kid and ads_id but no open_id.
     */
    public void reportAFActivate(Activity activity) {
        try {
            Map<String, Object> values = new HashMap<>();
            values.put("app_id", HCUtils.getAppID());
            values.put("kid", HCUtils.getKid(activity));
            values.put("ads_id", HCUtils.getGoogleAdsId());
            send(activity, "reportAFActivate", "activate", values);
        } catch (Exception e) {
            failed("reportAFActivate", e);
        }
    }

    public void reportAFRegistration(Activity activity) {
        reportMethodEvent(activity, "reportAFRegistration", "sign_up");
    }

    public void reportAFLogin(Activity activity) {
        reportMethodEvent(activity, "reportAFLogin", "login");
    }

    public void reportAFNextDayLogin(Activity activity) {
        reportMethodEvent(activity, "reportAFNextDayLogin", "retention_day2");
    }

    public void reportAFPurchase(Activity activity, PayReportModel model) {
        reportPurchase(activity, "reportAFPurchase", "purchase", model);
    }

    public void reportAFFirstPurchase(Activity activity, PayReportModel model) {
        reportPurchase(activity, "reportAFFirstPurchase", "first_purchase", model);
    }

    public void reportAFCreateRole(Activity activity, String roleId, String serverId) {
        reportRoleEvent(activity, "reportAFCreateRole", "createRole", roleId, serverId);
    }

    public void reportAFLoginRole(Activity activity, String roleId, String serverId) {
        reportRoleEvent(activity, "reportAFLoginRole", "loginRole", roleId, serverId);
    }

    /**
     * Only the levels of LEVEL_LIST are sent, as achieve_level_<level>.
     */
    public void reportAFRoleLevelEvent(Activity activity, String roleId, String serverId, String level) {
        // Levels are matched as strings against LEVEL_LIST, so "6" is sent but "06" or "13" is
        // not. A skipped level is not logged either.
        if (!LEVEL_LIST.contains(level)) return;
        reportRoleEvent(activity, "reportAFRoleLevelEvent", "achieve_level_" + level, roleId, serverId);
    }

    /**
     * The common parameters plus method = the account type.
     */
    private void reportMethodEvent(Activity activity, String report, String eventName) {
        try {
            Map<String, Object> values = getReportParams(activity);
            // method is added after the common keys and is the only extra for sign_up, login and
            // retention_day2.
            values.put("method", HCUtils.getAccountType());
            send(activity, report, eventName, values);
        } catch (Exception e) {
            failed(report, e);
        }
    }

    private void reportRoleEvent(Activity activity, String report, String eventName, String roleId, String serverId) {
        try {
            Map<String, Object> values = getReportParams(activity);
            values.put("role_id", roleId);
            values.put("server_id", serverId);
            send(activity, report, eventName, values);
        } catch (Exception e) {
            failed(report, e);
        }
    }

    /**
     * Store and currency are fixed; the amount is in hundredths ("499" is 4.99 USD) and an amount
     * that cannot be parsed leaves value out.
     */
    private void reportPurchase(Activity activity, String report, String eventName, PayReportModel model) {
        try {
            Map<String, Object> values = getReportParams(activity);
            // Affiliation and currency are the same two fixed strings for every purchase event.
            values.put("affiliation", "Google Store");
            values.put("currency", "USD");
            // A null model throws here, and the outer catch drops the whole event.
            values.put("item_id", model.getProduct_id());
            try {
                // An amount of "499" parses to 499.0, and dividing by 100 gives 4.99. A null
                // amount or text such as "4.99$" throws, and that is caught right here, so the
                // event is still sent without value.
                values.put("value", Double.valueOf(model.getAppfly_report_amount()) / 100);
            } catch (Exception e) {
                Log.d(TAG, report + "() price Exception :" + e.getMessage());
            }
            values.put("transaction_id", model.getOutTradeNO());
            send(activity, report, eventName, values);
        } catch (Exception e) {
            failed(report, e);
        }
    }

    private void send(Activity activity, String report, String eventName, Map<String, Object> values) {
        // The map is logged only after logEvent returns, so if logEvent throws, the failure shows
        // up through failed instead.
        AppsFlyerLib.getInstance().logEvent(activity, eventName, values);
        Log.d(TAG, report + "(): " + values);
    }

    /**
     * Failure only prints and logs; the public report method then returns normally.
     */
    private void failed(String report, Exception e) {
        e.printStackTrace();
        Log.d(TAG, report + "() Exception: " + e.getMessage());
    }

    private Map<String, Object> getReportParams(Activity activity) {
        // Each call builds a new map, so the helpers can add their keys without touching other
        // events.
        Map<String, Object> values = new HashMap<>();
        values.put("open_id", HCUtils.getOpenID());
        values.put("app_id", HCUtils.getAppID());
        values.put("kid", HCUtils.getKid(activity));
        values.put("ads_id", HCUtils.getGoogleAdsId());
        return values;
    }
}

package com.ixtano.hc.u;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.c.HCRandomAccountCallback;
import com.ixtano.hc.m.ConfigModel;
import com.ixtano.util.common.SOCommonUtil;
import com.ixtano.util.http.SOCallBack;
import com.ixtano.util.http.SOHttpConnection;
import com.ixtano.util.http.SOJsonMapper;
import com.ixtano.util.http.SORequestParams;
import com.ixtano.util.http.SOServertReturnErrorException;

import java.util.HashMap;

/**
 * The base SDK's requests to its account and pay server.
 */
public class HCNetWorkUtils {
    public static final String BASE_URL = "https://api.example/v1/";
    /** The message upgrade() sends to its handler; obj is the answer's data (HCJSONObject), or null on failure. */
    public static final int MSG_UPGRADE = 4001;
    private static HCNetWorkUtils instance;

    /**
     * The answer of one request, on the main thread.
     */
    public interface HCResult {
        void onSuccess(HCJSONObject data, String msg);

        void onFailure(String msg);
    }

    public static HCNetWorkUtils getInstance() {
        if (instance == null) {
            synchronized (HCNetWorkUtils.class) {
                if (instance == null) {
                    instance = new HCNetWorkUtils();
                }
            }
        }
        return instance;
    }

    /**
     * GET BASE_URL + endpoint with the common params, app_id and params. A server error gives
     * its message to onFailure, an unreadable answer or a failed connection a plain tip.
     */
    public void request(final Context context, final String endpoint, HashMap<String, String> params, final HCResult result) {
        HashMap<String, String> map = HCUtils.getCommonParams(context);
        map.put("app_id", HCUtils.getAppID());
        if (params != null) {
            map.putAll(params);
        }
        SOHttpConnection.get(context, new SORequestParams(BASE_URL + endpoint, map), new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String s) {
                HCJSONObject data;
                String msg;
                try {
                    String[] answer = SOJsonMapper.fromJson(s);
                    if (answer.length == 0) {
                        result.onFailure(SOCommonUtil.S(context, "hc_tip_server_error"));
                        return;
                    }
                    msg = answer[0];
                    data = new HCJSONObject(answer[1]);
                } catch (SOServertReturnErrorException e) {
                    Log.d("HCSDK >>>>", endpoint + " server error: " + e.getMessage());
                    result.onFailure(e.getMessage());
                    return;
                } catch (Exception e) {
                    Log.d("HCSDK >>>>", endpoint + " bad answer: " + e.getMessage());
                    result.onFailure(SOCommonUtil.S(context, "hc_tip_server_error"));
                    return;
                }
                Log.d("HCSDK >>>>", endpoint + " onSuccess: " + data);
                result.onSuccess(data, msg);
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                Log.d("HCSDK >>>>", endpoint + " onHttpError: " + ex.getMessage());
                result.onFailure(SOCommonUtil.S(context, "hc_tip_network"));
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException e) {
                Log.d("HCSDK >>>>", endpoint + " onCodeError: " + e.getCode());
                result.onFailure(SOCommonUtil.S(context, "hc_tip_server_error"));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * The update check with the app's versionCode; the answer goes to the handler as MSG_UPGRADE.
     */
    public void upgrade(Activity activity, final Handler handler) {
        int versionCode = 0;
        try {
            versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.d("HCSDK >>>>", "versionCode: " + e.getMessage());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("version_code", String.valueOf(versionCode));
        request(activity, "upgrade", params, new HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                handler.obtainMessage(MSG_UPGRADE, data).sendToTarget();
            }

            @Override
            public void onFailure(String msg) {
                handler.obtainMessage(MSG_UPGRADE, null).sendToTarget();
            }
        });
    }

    /**
     * A free account name and password for a new guest.
     */
    public void createRandomAccount(Activity activity, final HCRandomAccountCallback callback) {
        request(activity, "user/random", null, new HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                callback.onSuccess(data.getStringDef("username"), data.getStringDef("password"));
            }

            @Override
            public void onFailure(String msg) {
                callback.onFailed(msg);
            }
        });
    }

    /**
     * The config into HCUtils; message 4005 to the handler either way (after 3 s on failure, as
     * the caller asks again). Success also closes the progress its caller may have shown.
     */
    public void obtainConfig(Activity activity, final Handler handler) {
        request(activity, "config", null, new HCResult() {
            @Override
            public void onSuccess(HCJSONObject data, String msg) {
                HCUtils.setConfigModel(JSON.parseObject(data.toString(), ConfigModel.class));
                HCUtils.cancelProgress();
                handler.sendEmptyMessage(4005);
            }

            @Override
            public void onFailure(String msg) {
                handler.sendEmptyMessageDelayed(4005, 3000);
            }
        });
    }
}

/*
 * This manager wraps a ThirdSignIn with provider "google" and request code 9001, plus a
 * BillingClient created in initGoogleLogin. googlePay uses mBillingClient directly, so
 * initGoogleLogin must run first. queryPurchase, querySkuListDetails and googlePayDestroy return
 * or report early while the client is null. Purchases reach sendPaid either from the listener,
 * when a flow ends OK, or from queryPurchase.
 */
package com.ixtano.tsdk.osdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ixtano.hc.c.HCOSkuDetailsCallBack;
import com.ixtano.tsdk.osdk.OSDK;
import com.ixtano.tsdk.osdk.callback.ONetWorkCallBack;

import java.util.HashMap;
import java.util.List;

/**
 * Google sign-in and Google Play billing. A paid purchase goes to the server (OSDK.sendPaySuccess)
 * and is then consumed; purchases left unconsumed are sent again by queryPurchase after login.
 */
public class GoogleManager {

    private static volatile GoogleManager instance;
    private final ThirdSignIn mSignIn = new ThirdSignIn("google", 9001);
    private BillingClient mBillingClient;

    public static GoogleManager getInstance() {
        if (instance == null) {
            synchronized (GoogleManager.class) {
                if (instance == null) {
                    instance = new GoogleManager();
                }
            }
        }
        return instance;
    }

    public void initGoogleLogin(Activity activity) {
        mSignIn.mActivity = activity;
        // The listener splits results three ways: OK reports every returned purchase,
        // USER_CANCELED calls payCancel, and any other code calls payFailure with the debug
        // message.
        mBillingClient = new BillingClient((result, purchases) -> {
            Log.d("HCSDK >>>>", "google purchase result: " + result.getResponseCode());
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (Purchase purchase : purchases) {
                    sendPaid(purchase);
                }
            } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                OSDK.getInstance().payCancel();
            } else {
                OSDK.getInstance().payFailure(result.getDebugMessage());
            }
        });
    }

    public void googleLogin(boolean isBind, ONetWorkCallBack oNetWorkCallBack) {
        mSignIn.login(isBind, oNetWorkCallBack);
    }

    public boolean checkGoogleAccessToken(boolean isBind) {
        return mSignIn.check(isBind);
    }

    public void googleLogOut() {
        mSignIn.logout();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mSignIn.onActivityResult(requestCode, resultCode, data);
    }

    /** The order number rides with the purchase, so it comes back with it (also in queryPurchase). */
    public void googlePay(String productId, String outTradeNo) {
        mBillingClient.launchBillingFlow(productId, outTradeNo);
    }

    public void queryPurchase() {
        if (mBillingClient == null) {
            return;
        }
        // Each purchase the client still returns is reported again with the same token and order
        // number. A purchase left unconsumed earlier is therefore sent to the server once more.
        for (Purchase purchase : mBillingClient.queryPurchases()) {
            sendPaid(purchase);
        }
    }

    public void querySkuListDetails(List<String> productIdList, HCOSkuDetailsCallBack oSkuDetailsCallBack) {
        if (mBillingClient == null) {
            OSDK.getInstance().querySkuDetailsFailed("billing not ready");
            return;
        }
        // The answer goes to OSDK on both paths: the detail list on OK, and the debug message on
        // any other code.
        mBillingClient.querySkuDetailsAsync(productIdList, (result, skuDetailsList) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                OSDK.getInstance().querySkuDetailsResponse(skuDetailsList);
            } else {
                OSDK.getInstance().querySkuDetailsFailed(result.getDebugMessage());
            }
        });
    }

    public void googlePayDestroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    /**
     * The purchase is reported first, with channel "google", and only then consumed by its token.
     */
    private void sendPaid(Purchase purchase) {
        HashMap<String, String> map = new HashMap<>();
        // out_trade_no is read back from the purchase's account-id field, which carries the order
        // number passed to googlePay.
        map.put("out_trade_no", purchase.getObfuscatedAccountId());
        map.put("product_id", purchase.getSku());
        map.put("purchase_token", purchase.getPurchaseToken());
        OSDK.getInstance().sendPaySuccess(mSignIn.mActivity, map, "google", false);
        mBillingClient.consume(purchase.getPurchaseToken());
    }
}

package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Plain stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), with
 * the few calls GoogleManager makes, simplified: no builder or connection step, purchases launched by
 * product id, consume without a listener. No Play Store and no network behind it: it knows no
 * product and answers every purchase unpaid (USER_CANCELED) until a test's own call sets the products
 * ({@link #setProducts}) and a paid answer ({@link #setPaidAnswer}); a paid purchase of an unknown
 * product answers ITEM_UNAVAILABLE. Paid purchases stay unconsumed (for every client, as on a device)
 * until consumed. Answers are posted to the main looper; after endConnection they are
 * SERVICE_DISCONNECTED.
 */
public class BillingClient {

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public interface PurchasesUpdatedListener {
        void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
    }

    public interface SkuDetailsResponseListener {
        void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
    }

    private static final List<SkuDetails> sProducts = new ArrayList<>();
    private static final List<Purchase> sUnconsumed = new ArrayList<>();
    private static boolean sPaidAnswer;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mEnded;

    public BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    /** Tests only: the products the store knows. */
    public static void setProducts(List<SkuDetails> products) {
        sProducts.clear();
        sProducts.addAll(products);
    }

    /** Tests only: true → purchases of known products are paid; false → the user cancels. */
    public static void setPaidAnswer(boolean paid) {
        sPaidAnswer = paid;
    }

    public void querySkuDetailsAsync(List<String> skus, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : sProducts) {
            if (skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        final BillingResult result = result(BillingResponseCode.OK, "");
        mMainHandler.post(() -> listener.onSkuDetailsResponse(result, mEnded ? null : found));
    }

    public void launchBillingFlow(String sku, String obfuscatedAccountId) {
        BillingResult result;
        List<Purchase> purchases = null;
        if (mEnded || !sPaidAnswer) {
            result = result(BillingResponseCode.USER_CANCELED, "user canceled");
        } else if (find(sku) == null) {
            result = result(BillingResponseCode.ITEM_UNAVAILABLE, "item unavailable: " + sku);
        } else {
            result = result(BillingResponseCode.OK, "");
            purchases = new ArrayList<>();
            purchases.add(new Purchase(sku, UUID.randomUUID().toString(), obfuscatedAccountId));
            sUnconsumed.addAll(purchases);
        }
        final BillingResult answer = result;
        final List<Purchase> paid = purchases;
        mMainHandler.post(() -> mListener.onPurchasesUpdated(answer, paid));
    }

    /** The unconsumed purchases, at once (empty after endConnection). */
    public List<Purchase> queryPurchases() {
        return mEnded ? new ArrayList<>() : new ArrayList<>(sUnconsumed);
    }

    public void consume(String purchaseToken) {
        sUnconsumed.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }

    public void endConnection() {
        mEnded = true;
    }

    private SkuDetails find(String sku) {
        for (SkuDetails details : sProducts) {
            if (details.getSku().equals(sku)) {
                return details;
            }
        }
        return null;
    }

    private BillingResult result(int code, String message) {
        return mEnded ? new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "billing service disconnected") : new BillingResult(code, message);
    }
}

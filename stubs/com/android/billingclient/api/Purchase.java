package com.android.billingclient.api;

/**
 * Plain stand-in for Google Play Billing's Purchase, simplified: the product, the purchase token and
 * the obfuscated account id given at launch (the real one reads it from getAccountIdentifiers()).
 */
public class Purchase {

    private final String sku, purchaseToken, obfuscatedAccountId;

    Purchase(String sku, String purchaseToken, String obfuscatedAccountId) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }
}

/*
 * Product details built from six plain values, unlike the Play Billing class, which parses a JSON
 * string.
 */
package com.android.billingclient.api;

/** Plain stand-in for Google Play Billing's SkuDetails: a product's details, made by tests. */
public class SkuDetails {

    private final String sku, price, priceCurrencyCode, title, description;
    private final long priceAmountMicros;

    public SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode, String title, String description) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

/*
 * Plain bean of six string fields describing one product, handed to the game in a list through
 * HCOSkuDetailsCallBack.onSkuDetailsResponse. Each field stays null until its setter runs.
 */
package com.ixtano.hc.m;

/**
 * A store product as the game sees it.
 */
public class OSkuDetails {
    private String productId;
    private String price;
    /**
     * Held as a string like every other field here; this class does no parsing or formatting.
     */
    private String price_amount_micros;
    private String price_currency_code;
    private String title;
    private String description;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice_amount_micros() {
        return price_amount_micros;
    }

    public void setPrice_amount_micros(String price_amount_micros) {
        this.price_amount_micros = price_amount_micros;
    }

    public String getPrice_currency_code() {
        return price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}

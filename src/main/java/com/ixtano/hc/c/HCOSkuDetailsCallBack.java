/*
 * Callback for a product query: it receives the list of store products, or a failure message.
 */
package com.ixtano.hc.c;

import com.ixtano.hc.m.OSkuDetails;

import java.util.List;

public interface HCOSkuDetailsCallBack {
    void onSkuDetailsResponse(List<OSkuDetails> skuDetailsList);

    void onSkuDetailsFailed(String message);
}

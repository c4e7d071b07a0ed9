package com.ixtano.hc.c;

import com.ixtano.hc.m.PayReportModel;

import java.util.HashMap;

/**
 * The SDK variant's own hook, told before the game on login and pay success.
 */
public interface HCInsideCallback {
    void loginSuccess(HashMap<String, Object> loginMap);

    void paySuccess(PayReportModel payReportModel);
}

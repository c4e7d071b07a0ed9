package com.ixtano.hc.c;

import com.ixtano.hc.m.PayReportModel;

import java.util.HashMap;

/**
 * What the game is told. The game implements it and hands it to BSDK.setCallback.
 */
public interface HCCallback {
    void onLoginSuccess(HashMap<String, Object> loginMap);

    void onLogout();

    void onPaySuccess(PayReportModel payReportModel);

    void onPayFailure(String message);

    void onPayCancel();

    void onExit();
}

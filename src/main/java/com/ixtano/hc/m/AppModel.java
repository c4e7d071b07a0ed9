package com.ixtano.hc.m;

import java.util.HashMap;

/**
 * What the game gives init: its app id and kid, the SDK's extra hosts, the module code and the H5 flag.
 */
public class AppModel {
    private String appId = "";
    private String kid = "";
    private final HashMap<String, String> hosts = new HashMap<>();
    private String sdkModuleCode = "";
    private boolean h5;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getKid() {
        return kid;
    }

    public void setKid(String kid) {
        this.kid = kid;
    }

    public HashMap<String, String> getHosts() {
        return hosts;
    }

    public String getSdkModuleCode() {
        return sdkModuleCode;
    }

    public void setSdkModuleCode(String sdkModuleCode) {
        this.sdkModuleCode = sdkModuleCode;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }
}

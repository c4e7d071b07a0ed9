package com.ixtano.tsdk.osdk.model;

/**
 * The email account kept for the email login page and its auto-login; paw is "" when the user
 * chose not to keep the password. Stored as JSON by OSDKUtils.
 */
public class OPlatformKeepAccModel {

    private String email;
    private String paw;
    private boolean keepPaw;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaw() {
        return paw;
    }

    public void setPaw(String paw) {
        this.paw = paw;
    }

    public boolean isKeepPaw() {
        return keepPaw;
    }

    public void setKeepPaw(boolean keepPaw) {
        this.keepPaw = keepPaw;
    }
}

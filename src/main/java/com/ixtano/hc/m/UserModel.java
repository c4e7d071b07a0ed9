/*
 * Bean that fastjson fills from the userentity text of a third_login answer. sendLoginUID then
 * replaces account_type with the request's third_type and stores the bean in HCUtils. loginHandler
 * reads four fields from it for the game's login map: openid, accesstoken, account_type and
 * is_newuser.
 */
package com.ixtano.hc.m;

/**
 * The logged-in account, as the server's userentity (fastjson bean) plus what the SDK keeps.
 */
public class UserModel {
    private String openid;
    /**
     * Goes to the game under accesstoken in the login map.
     */
    private String accesstoken;
    private String username;
    private String password;
    /**
     * Overwritten by sendLoginUID with third_type, whatever the server sent.
     */
    private String account_type;
    private String bind_account_type;
    /**
     * Both booleans are false when the answer lacks them.
     */
    private boolean bindThirdAccount;
    private boolean guest;
    private String platformEmail;
    private String is_next_retain;
    /**
     * A string passed as is to the login map's is_newuser; it is null when the server omitted it.
     */
    private String is_newuser;

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getAccesstoken() {
        return accesstoken;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getBind_account_type() {
        return bind_account_type;
    }

    public void setBind_account_type(String bind_account_type) {
        this.bind_account_type = bind_account_type;
    }

    public boolean isBindThirdAccount() {
        return bindThirdAccount;
    }

    public void setBindThirdAccount(boolean bindThirdAccount) {
        this.bindThirdAccount = bindThirdAccount;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getPlatformEmail() {
        return platformEmail;
    }

    public void setPlatformEmail(String platformEmail) {
        this.platformEmail = platformEmail;
    }

    public String getIs_next_retain() {
        return is_next_retain;
    }

    public void setIs_next_retain(String is_next_retain) {
        this.is_next_retain = is_next_retain;
    }

    public String getIs_newuser() {
        return is_newuser;
    }

    public void setIs_newuser(String is_newuser) {
        this.is_newuser = is_newuser;
    }
}

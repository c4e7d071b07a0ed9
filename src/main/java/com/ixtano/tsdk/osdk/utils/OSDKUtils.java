package com.ixtano.tsdk.osdk.utils;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.ixtano.hc.m.UserModel;
import com.ixtano.hc.u.HCUtils;
import com.ixtano.hc.u.SPUtil;
import com.ixtano.tsdk.osdk.handler.OSDKHandler;
import com.ixtano.tsdk.osdk.model.OPlatformKeepAccModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * What the SDK keeps between starts, in SPUtil as JSON: the guest account, the type of the last
 * account that logged in, the email account of the platform login and the list of users that
 * logged in on this device. The developer-page tap counts live only in memory.
 */
public class OSDKUtils {

    private static final String KEY_GUEST = "osdk_guest_account";
    private static final String KEY_LAST_LOGIN = "osdk_last_login_account";
    private static final String KEY_PLATFORM = "osdk_platform_account";
    private static final String KEY_USER_LIST = "osdk_user_list";

    private static OSDKUtils mInstance;
    private static OSDKHandler mOSDKHandler;
    private int showMenu1, showMenu2, showMenu3, showMenu4;

    public static OSDKUtils getInstance() {
        if (mInstance == null) {
            synchronized (OSDKUtils.class) {
                if (mInstance == null) {
                    mInstance = new OSDKUtils();
                }
            }
        }
        return mInstance;
    }

    public static OSDKHandler getOSDKHandler() {
        return mOSDKHandler;
    }

    public static void setOSDKHandler(OSDKHandler handler) {
        mOSDKHandler = handler;
    }

    /**
     * The kept guest account (username and password for the guest login), or null.
     */
    public UserModel getGuestAccount() {
        return JSON.parseObject((String) SPUtil.getInstance().get(KEY_GUEST, ""), UserModel.class);
    }

    /**
     * null forgets the guest account (after it was bound to another login).
     */
    public void setGuestAccount(UserModel userModel) {
        SPUtil.getInstance().put(KEY_GUEST, userModel == null ? "" : JSON.toJSONString(userModel));
    }

    /**
     * The account type of the last login ("guest", "email", "google", "facebook", "line"), "" when
     * none.
     */
    public String getLastTimeLoginAccount() {
        return (String) SPUtil.getInstance().get(KEY_LAST_LOGIN, "");
    }

    public void setLastTimeLoginAccount(String accountType) {
        SPUtil.getInstance().put(KEY_LAST_LOGIN, accountType == null ? "" : accountType);
    }

    /**
     * The kept email account, or null.
     */
    public OPlatformKeepAccModel getPlatformAccount() {
        return JSON.parseObject((String) SPUtil.getInstance().get(KEY_PLATFORM, ""), OPlatformKeepAccModel.class);
    }

    public void setPlatformAccount(OPlatformKeepAccModel model) {
        SPUtil.getInstance().put(KEY_PLATFORM, model == null ? "" : JSON.toJSONString(model));
    }

    public int getShowMenu1() {
        return showMenu1;
    }

    public void setShowMenu1(int showMenu1) {
        this.showMenu1 = showMenu1;
    }

    public int getShowMenu2() {
        return showMenu2;
    }

    public void setShowMenu2(int showMenu2) {
        this.showMenu2 = showMenu2;
    }

    public int getShowMenu3() {
        return showMenu3;
    }

    public void setShowMenu3(int showMenu3) {
        this.showMenu3 = showMenu3;
    }

    public int getShowMenu4() {
        return showMenu4;
    }

    public void setShowMenu4(int showMenu4) {
        this.showMenu4 = showMenu4;
    }

    /**
     * Hands the saved users to HCUtils.
     */
    public void loadUserList(Activity activity) {
        HCUtils.setUserModelList(getSavedUserList());
    }

    /**
     * Puts the current user into the saved list: an entry with the same openid is taken out and
     * the user added at the end, so the last entry is the latest login. The list is saved and
     * handed to HCUtils.
     */
    public void saveOverseaUserEntityList(Activity activity) {
        UserModel userModel = HCUtils.getUserModel();
        List<UserModel> list = getSavedUserList();
        if (userModel != null) {
            list.removeIf(saved -> Objects.equals(saved.getOpenid(), userModel.getOpenid()));
            list.add(userModel);
        }
        SPUtil.getInstance().put(KEY_USER_LIST, JSON.toJSONString(list));
        HCUtils.setUserModelList(list);
    }

    private List<UserModel> getSavedUserList() {
        List<UserModel> list = JSON.parseArray((String) SPUtil.getInstance().get(KEY_USER_LIST, ""), UserModel.class);
        return list == null ? new ArrayList<>() : list;
    }
}

/*
 * Wraps one named preference file that holds the user info as Gson JSON, next to two boolean flags
 * for the update prompt and the privacy agreement.
 */
package com.alretec.car.util;

import android.text.TextUtils;

import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.alretec.car.model.UserInfo;

/**
 * preference 封装基类
 */
public class SpUtils {

    public static class Prop {
        /**
         * car prop
         */
        public static final String TOP_PROP = "top.prop";
    }

    public static class Key {
        /**
         * 用户信息
         */
        public static final String USER_INFO = "user_info";
        public static final String IS_SHOW_UPDATE = "is_show_update";
        public static final String PRIVACY_AGREEMENT_SHOW = "privacy_agreement_show";
    }

    /**
     * 用户保存
     *
     * @param userInfo 用户信息
     */
    public static void setUserInfo(UserInfo userInfo) {
        SPUtils.getInstance(Prop.TOP_PROP)
                .put(Key.USER_INFO, new Gson().toJson(userInfo));
    }

    /**
     * 获取用户登录信息
     *
     * @return 用户登录相关信息
     */
    public static UserInfo getUserInfo() {
        // Never returns null: with nothing stored it returns a fresh UserInfo, so a missing login
        // shows up as empty data rather than a null object.
        String strInfo = SPUtils.getInstance(Prop.TOP_PROP).getString(Key.USER_INFO);
        if (!TextUtils.isEmpty(strInfo)) {
            return new Gson().fromJson(strInfo, UserInfo.class);
        }
        return new UserInfo();
    }

    public static void setIsShowUpdate(boolean isShow) {
        SPUtils.getInstance(Prop.TOP_PROP).put(Key.IS_SHOW_UPDATE, isShow);
    }

    public static boolean getIsShowUpdate() {
        // Reads false when the flag was never written.
        return SPUtils.getInstance(Prop.TOP_PROP).getBoolean(Key.IS_SHOW_UPDATE);
    }

    public static void setShowAgreement(boolean isShow) {
        SPUtils.getInstance(Prop.TOP_PROP).put(Key.PRIVACY_AGREEMENT_SHOW, isShow);
    }

    public static boolean getShowAgreement() {
        // Defaults to true, so the agreement is treated as to be shown until
        // setShowAgreement(false) is called.
        return SPUtils.getInstance(Prop.TOP_PROP).getBoolean(Key.PRIVACY_AGREEMENT_SHOW,true);
    }

    /**
     * 退出登录清除用户信息
     */
    public static void clearLogOut() {
        // Removes only the user info key; the update and agreement flags survive logout, unlike
        // clearAllSp, which empties the whole file.
        SPUtils.getInstance(Prop.TOP_PROP).remove(Key.USER_INFO);
    }

    public static void clearAllSp() {
        SPUtils.getInstance(Prop.TOP_PROP).clear();
    }
}

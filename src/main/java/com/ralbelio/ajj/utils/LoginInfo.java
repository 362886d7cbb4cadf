/*
 * A lazy singleton that stores the signed-in user's profile and app settings as key-value pairs
 * through SharedPreferenceUtil. Each getter and setter pair shares one literal or Comments key.
 * Profile, password, login type, app type list, chosen city and version code go to the file named
 * by PREFRENCEFILE. Device token, the no-close mobile and the first-login flag go to a second file
 * named by DEVICETOKEN. clear() wipes only the first file, so logging out keeps the second file's
 * values. Every call reads or writes storage directly, and nothing is cached in fields.
 */
package com.ralbelio.ajj.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbelio.ajj.MyApplication;
import com.ralbelio.base.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.Map;

public class LoginInfo {
    private static LoginInfo mInstance;
    /**
     * This is taken once when the class loads, so the application context must already exist when
     * LoginInfo is first touched.
     */
    private static Context mContext = MyApplication.getAppContext();
    private final String PREFRENCEFILE = "UserData";
    private final String DEVICETOKEN = "DeviceToken";

    /**
     * It is synchronized so that two threads racing on the first call cannot each create an
     * instance.
     */
    public static synchronized LoginInfo getInstance() {
        if (mInstance == null) {
            mInstance = new LoginInfo();
        }
        return mInstance;
    }

    /**
     * The six profile fields are written as separate entries. A later single-field setter
     * overwrites only its own key, and "USER_IMG" is the same key that setUserImg and getUserImg
     * use.
     */
    public void saveUserInfo(String userName, String userId, String mobile, String sex, String age, String userimg) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "userName", userName);
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "userId", userId);
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "mobile", mobile);
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "sex", sex);
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "age", age);
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "USER_IMG", userimg);

    }


    public String getUsername() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "userName");
    }

    public String getUserId() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "userId");
    }

    public String getMobile() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "mobile");
    }

    public void setUserName(String userName) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "userName", userName);
    }

    public void setSex(String sex) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "sex", sex);
    }

    public String getSex() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "sex");
    }

    public void setAge(String age) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "age", age);
    }

    public String getAge() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "age");
    }

    public void setUserImg(String userImg) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "USER_IMG", userImg);
    }

    public String getUserImg() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "USER_IMG");
    }

    public String getOpenid() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "Openid");
    }

    public void setOpenid(String openid) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "Openid", openid);
    }

    public String getLoginPassword() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "loginPassword");
    }

    public void setLoginPassword(String password) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, "loginPassword", password);
    }

    /**
     * This is read with SharedPreferenceUtil's int reader and no explicit default, unlike
     * getLoginFirst.
     */
    public int getLoginType() {
        return SharedPreferenceUtil.getIntInfoFromSharedPreferences(mContext, PREFRENCEFILE, "loginType");
    }

    public void setLogintype(int logintype) {
        SharedPreferenceUtil.setIntInfoFromSharedPreferences(mContext, PREFRENCEFILE, "loginType", logintype);
    }

    /**
     * The list of maps is stored under the key "setAppTypeList", which getAppTypeList reads back.
     * LoginUtils fills each map with "appType" and "appId" entries.
     */
    public void setAppTypeList(ArrayList<Map<String, String>> list) {
        SharedPreferenceUtil.setStringMapListFromSharedPreferences(mContext, PREFRENCEFILE, "setAppTypeList", list);
    }

    public ArrayList<Map<String, String>> getAppTypeList() {
        return SharedPreferenceUtil.getStringMapListFromSharedPreferences(mContext, PREFRENCEFILE, "setAppTypeList");
    }

    public String getClickCityName() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, Comments.CLICK_CITY_NAME);
    }

    public void setClickCityName(String cityName) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, Comments.CLICK_CITY_NAME, cityName);
    }

    public String getClickCityCode() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, Comments.CLICK_CITY_CODE);
    }

    public void setClickCityCode(String cityCode) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, Comments.CLICK_CITY_CODE, cityCode);
    }

    public String getVersionCode() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, Comments.VERSION_CODE);
    }

    public void setVersionCode(String versionCode) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, PREFRENCEFILE, Comments.VERSION_CODE, versionCode);
    }

    /**
     * The token is kept in the second file, so clear() leaves it in place for the next login.
     * LoginUtils sends it from upUserDevice.
     */
    public String getDeviceToken() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, DEVICETOKEN, Comments.DEVICE_TOKEN);
    }

    public void setDeviceToken(String deviceToken) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, DEVICETOKEN, Comments.DEVICE_TOKEN, deviceToken);
    }

    public String getNoCloseMobile() {
        return SharedPreferenceUtil.getStringInfoFromSharedPreferences(mContext, DEVICETOKEN, Comments.NO_CLOSE_MOBILE);
    }

    public void setNoCloseMobile(String nomobile) {
        SharedPreferenceUtil.setStringInfoFromSharedPreferences(mContext, DEVICETOKEN, Comments.NO_CLOSE_MOBILE, nomobile);
    }

    /**
     * This defaults to true when the flag has never been written, so a fresh install reports a
     * first login.
     */
    public boolean getLoginFirst() {
        return SharedPreferenceUtil.getBoolInfoFromSharedPreferences(mContext, DEVICETOKEN, Comments.LOGIN_FIRST, true);
    }

    public void setLoginFirst(Boolean loginFirst) {
        SharedPreferenceUtil.setBoolInfoFromSharedPreferences(mContext, DEVICETOKEN, Comments.LOGIN_FIRST, loginFirst);
    }

    /**
     * Removes every key of the user data file in one synchronous commit, including the stored
     * password and login type. Values in the DEVICETOKEN file are untouched.
     */
    public void clear() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PREFRENCEFILE, mContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

}

/*
 * Login reply: code and msg describe the outcome, and data holds the user profile. Fields have
 * getters only, so they are read-only from outside.
 */
package com.ralbelio.ajj.data;

import java.util.List;

public class LoginBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The user profile; sex and years carry the coded values noted on them rather than display
     * text.
     */
    public static class DataBean {
        private String userName;
        private String userId;
        private String mobile;
        /** MAN / WOMAN */
        private String sex;
        /** 00、90、80、70、60 */
        private String years;
        private String userImg;
        /**
         * One entry per linked third-party account, pairing its platform with the id on that
         * platform.
         */
        private List<AppTypeListBean> appTypeList;

        public String getUserName() {
            return userName;
        }

        public String getUserId() {
            return userId;
        }

        public String getMobile() {
            return mobile;
        }

        public String getSex() {
            return sex;
        }

        public String getYears() {
            return years;
        }

        public String getUserImg() {
            return userImg;
        }

        public List<AppTypeListBean> getAppTypeList() {
            return appTypeList;
        }

        public static class AppTypeListBean {
            /** wx / qq */
            private String appType;
            private String appId;

            public String getAppType() {
                return appType;
            }

            public String getAppId() {
                return appId;
            }
        }
    }
}

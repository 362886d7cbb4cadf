/*
 * Describes bottom tabs read from JSON: a list of tabs, each with text, two image resource names
 * and an action that names a fragment.
 */
package com.ralbelio.base.entity;

import java.util.List;

/**
 * 首页底部标签数据（assets中的json）
 */
public class GroupAppData {
    private List<TabsBean> tabs;

    public List<TabsBean> getTabs() {
        return tabs;
    }

    public static class TabsBean {
        private String tText;
        private String tImgResName;
        private String tImgResName_normal;
        private ActionBean action;

        public String getTText() {
            return tText;
        }

        public String getTImgResName() {
            return tImgResName;
        }

        public String getTImgResName_normal() {
            return tImgResName_normal;
        }

        public ActionBean getAction() {
            return action;
        }
    }

    public static class ActionBean {
        private String aFragmentName;

        public String getAFragmentName() {
            return aFragmentName;
        }
    }
}

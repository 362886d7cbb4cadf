/*
 * Banner list for the home page; HomepageFragment gives rows to the banner, loading each adPic
 * appended to the base address, and skips the update if rows is null.
 */
package com.ralbelio.ajj.data;

import java.util.List;

public class HomeLooperBean {
    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {
        private String adId;
        private String adPic;
        private String richText;
        private String jumpUrl;

        public String getAdId() {
            return adId;
        }

        public String getAdPic() {
            return adPic;
        }

        public String getRichText() {
            return richText;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }
    }
}

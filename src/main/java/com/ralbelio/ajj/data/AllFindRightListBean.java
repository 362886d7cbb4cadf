/*
 * Wraps one right-list row whose itemType, fixed in the constructor, tells FindServiceRightAdapter
 * which payload to read. Type 2 reads findServiceThreeBeans and any other type reads
 * homeIndexBeans, so only the matching setter needs calling.
 */
package com.ralbelio.ajj.data;

/**
 * 找服务右侧列表的一项：1 为宫格中的服务，2 为三级分类分组
 */
public class AllFindRightListBean {
    private int itemType;
    private HomeIndexBean homeIndexBeans;
    private FindServiceThreeBean findServiceThreeBeans;

    public AllFindRightListBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public HomeIndexBean getHomeIndexBeans() {
        return homeIndexBeans;
    }

    public void setHomeIndexBeans(HomeIndexBean homeIndexBeans) {
        this.homeIndexBeans = homeIndexBeans;
    }

    public FindServiceThreeBean getFindServiceThreeBeans() {
        return findServiceThreeBeans;
    }

    public void setFindServiceThreeBeans(FindServiceThreeBean findServiceThreeBeans) {
        this.findServiceThreeBeans = findServiceThreeBeans;
    }
}

/*
 * A titled group whose childList entries FindServiceRightAdapter shows as tappable rows; a null
 * list shows just the title.
 */
package com.ralbelio.ajj.data;

import java.util.List;

/**
 * 三级分类：一个分组及其下的服务
 */
public class FindServiceThreeBean {
    private String typeId;
    private String typeName;
    private List<HomeIndexBean> childList;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<HomeIndexBean> getChildList() {
        return childList;
    }
}

/*
 * One service category: typeName labels it, typeImg is appended to the base address for its icon,
 * and typeId is what a tap passes on.
 */
package com.ralbelio.ajj.data;

/**
 * 服务分类
 */
public class HomeIndexBean {
    private String typeId;
    private String typeName;
    /** "1" 为有三级分类 */
    private String hasChild;
    private String findLongImg;
    private String typeImg;

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getHasChild() {
        return hasChild;
    }

    public String getFindLongImg() {
        return findLongImg;
    }

    public String getTypeImg() {
        return typeImg;
    }
}

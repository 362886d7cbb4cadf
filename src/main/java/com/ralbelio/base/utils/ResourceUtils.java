/*
 * Thin wrapper over Resources.getIdentifier that looks up a resource id by name, type and package.
 */
package com.ralbelio.base.utils;

import android.content.res.Resources;

public class ResourceUtils {

    /**
     * 按名称查找资源id，找不到时为0
     */
    public static int getResourceID(Resources resources, String name, String type, String packageName) {
        return resources.getIdentifier(name, type, packageName);
    }
}

/*
 * Returns the path of a thumbnail folder under the application's cache directory, creating the
 * folder first when needed.
 */
package com.ralbelio.base.utils;

import com.ralbelio.base.BaseApplicaiton;

import java.io.File;

public class ImgUtils {

    /**
     * 缩略图目录（缓存目录下）
     */
    public static String getThumnailDir() {
        File dir = new File(BaseApplicaiton.getBaseApplicaiton().getCacheDir(), "thumbnail");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}

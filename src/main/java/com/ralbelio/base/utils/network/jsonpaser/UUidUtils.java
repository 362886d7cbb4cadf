/*
 * Random UUID as 32 hex characters: the 36-character form minus its four hyphens.
 */
package com.ralbelio.base.utils.network.jsonpaser;

import java.util.UUID;

public class UUidUtils {

    /**
     * 32位随机UUID（无横线）
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}

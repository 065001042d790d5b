/*
 * Static string helper with no state; callers use it to screen out missing input before
 * processing.
 */
package com.calnelor.phoenix.file.utils;

public class CommonTools {

    /**
     * 字符串是否为空：null、空白字符串或文本"null"
     */
    public static boolean isEmpty(String value) {
        // The "null" match is exact and untrimmed, so " null " or "NULL" counts as non-empty.
        return value == null || value.trim().length() == 0 || "null".equals(value);
    }
}

/*
 * Treats a string as present when it is non-null with at least one character, so whitespace alone
 * counts as present.
 */
package com.norrania.common.util;

public class StringUtil {

    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}

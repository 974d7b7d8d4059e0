/*
 * Formats epoch milliseconds with a caller-given SimpleDateFormat pattern under the China locale,
 * building a new formatter on every call.
 */
package com.norrania.common.util.time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 按格式显示毫秒时间
     */
    public static String getFormatTime(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * Trims before parsing, so surrounding spaces are accepted. Text that is not a whole number
     * throws NumberFormatException.
     */
    public static String getFormatTime(String millis, String pattern) {
        return getFormatTime(Long.parseLong(millis.trim()), pattern);
    }
}

/*
 * Turns a timestamp string in yyyy-MM-dd HH:mm:ss form into a short relative label. It measures
 * the seconds between that time and the device clock and picks the first range that fits. Anything
 * 30 days old or older falls back to a plain date.
 */
package com.wd.cosplay.util;

import com.norrania.common.util.StringUtil;
import com.norrania.common.util.time.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

    /**
     * 把 yyyy-MM-dd HH:mm:ss 转成 "刚刚"、"5分钟前" 这样的短时间
     */
    public static String getShortTime(String time) {
        if (!StringUtil.isNotEmpty(time)) {
            return "";
        }
        long millis;
        try {
            millis = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            // Text that does not parse is returned unchanged rather than raising an error.
            return time;
        }
        // Integer division truncates: 119 seconds gives 1 minute, 7199 gives 1 hour and 90000
        // gives 1 day. A time in the future gives a negative count, which lands in the first
        // branch.
        long seconds = (System.currentTimeMillis() - millis) / 1000;
        if (seconds < 60) {
            return "刚刚";
        } else if (seconds < 3600) {
            return seconds / 60 + "分钟前";
        } else if (seconds < 24 * 3600) {
            return seconds / 3600 + "小时前";
        } else if (seconds < 30 * 24 * 3600) {
            return seconds / (24 * 3600) + "天前";
        }
        return TimeUtils.getFormatTime(millis, "yyyy-MM-dd");
    }
}

package com.wd.cosplay.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 把时间(秒/毫秒时间戳或 yyyy-MM-dd HH:mm:ss)转成 "刚刚"、"5分钟前" 这样的短时间
     */
    public static String getShortTime(String time) {
        if (time == null || time.trim().equals("")) {
            return "";
        }
        long millis;
        String t = time.trim();
        if (t.matches("\\d+")) {
            millis = Long.parseLong(t);
            if (t.length() <= 10) {
                millis *= 1000;
            }
        } else {
            try {
                String pattern = t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : t.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd";
                millis = new SimpleDateFormat(pattern, Locale.CHINA).parse(t).getTime();
            } catch (ParseException e) {
                return time;
            }
        }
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
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}

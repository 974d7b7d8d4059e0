/*
 * Fixes the app's storage folders under external storage and the numeric codes for third-party
 * login types.
 */
package com.wd.cosplay.config;

import android.os.Environment;

public class Constants {
    /**
     * Evaluated once when the class loads. Every path here ends with a slash, so file names can be
     * appended directly.
     */
    private static final String BasePath = Environment.getExternalStorageDirectory().getPath() + "/cosplay/";
    /**
     * 图片缓存目录
     */
    public static final String CachePath = BasePath + "cache/";
    /**
     * 录音目录
     */
    public static final String RecordPath = BasePath + "record/";

    /**
     * 第三方登录类型
     */
    public interface LogInType {
        int QQ = 1;
        int WEIBO = 2;
        int WEIXIN = 3;
    }
}

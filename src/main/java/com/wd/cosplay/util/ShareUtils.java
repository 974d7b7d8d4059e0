/*
 * Reports whether a client app is installed by asking the package manager for its package info.
 * Each public method passes one fixed package name to the shared private check.
 */
package com.wd.cosplay.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 第三方平台: 客户端已安装才能授权登录
 */
public class ShareUtils {

    /**
     * @return 是否安装了 QQ
     */
    public static boolean addQQQZonePlatform(Activity activity) {
        return isInstalled(activity, "com.tencent.mobileqq");
    }

    /**
     * @return 是否安装了微信
     */
    public static boolean addWXPlatform(Activity activity) {
        return isInstalled(activity, "com.tencent.mm");
    }

    private static boolean isInstalled(Activity activity, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which becomes false; flags 0 requests no extra details.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

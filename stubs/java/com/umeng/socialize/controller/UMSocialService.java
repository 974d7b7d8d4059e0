// Stand-in for Umeng social (com.umeng.socialize.controller.UMSocialService), which is not served.
// No QQ/Weibo/WeChat servers can be reached here, so each platform has one local account (a fixed
// open id and screen name made from the platform name). Authorising stores an access token for
// it in SharedPreferences; the user info is given only to an authorised platform.
package com.umeng.socialize.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each platform's token, uid and expiry are kept under keys prefixed by its lower-case name, in
 * preferences named after the descriptor, and last 30 days from doOauthVerify. Unlike the real
 * SDK, no login page or client app is shown, so onCancel is never called. getPlatformInfo answers
 * -101 with null info until a platform is authorised, and after that gives fixed fields with an
 * empty avatar.
 */
public class UMSocialService {
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_NO_OAUTH = -101;
    /** 授权有效期（秒） */
    private static final long EXPIRES_IN = 30L * 24 * 3600;

    private final String descriptor;
    private final SocializeConfig config = new SocializeConfig();

    UMSocialService(String descriptor) {
        this.descriptor = descriptor;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    /** 本机账号的 open id，由平台名得出 */
    public static String localOpenId(SHARE_MEDIA platform) {
        return "local_" + platform.toString() + "_" + Integer.toHexString(platform.name().hashCode());
    }

    /** 本机账号的昵称 */
    public static String localScreenName(SHARE_MEDIA platform) {
        return platform.getShowWord() + "用户";
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_socialize_" + descriptor, Context.MODE_PRIVATE);
    }

    /** 授权：onStart 当场回调，结果在主线程回调 */
    public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        final String uid = localOpenId(platform);
        final String token = UUID.randomUUID().toString().replace("-", "");
        final long expires = System.currentTimeMillis() / 1000 + EXPIRES_IN;
        final boolean saved = prefs(context).edit()
                .putString(platform + "_uid", uid)
                .putString(platform + "_access_token", token)
                .putLong(platform + "_expires", expires)
                .commit();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!saved) {
                    listener.onError(new SocializeException("授权信息保存失败"), platform);
                    return;
                }
                Bundle value = new Bundle();
                value.putString("uid", uid);
                value.putString("access_token", token);
                value.putString("expires_in", "" + EXPIRES_IN);
                listener.onComplete(value, platform);
            }
        });
    }

    public boolean isAuthenticated(Context context, SHARE_MEDIA platform) {
        SharedPreferences sp = prefs(context);
        return sp.getString(platform + "_access_token", null) != null
                && sp.getLong(platform + "_expires", 0) > System.currentTimeMillis() / 1000;
    }

    /** 已授权平台的用户信息，键名和各平台接口一致；未授权时 status 为 -101、info 为 null */
    public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
        listener.onStart();
        final boolean authorised = isAuthenticated(context, platform);
        final String uid = prefs(context).getString(platform + "_uid", null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!authorised) {
                    listener.onComplete(ST_CODE_NO_OAUTH, null);
                    return;
                }
                Map<String, Object> info = new HashMap<String, Object>();
                String name = localScreenName(platform);
                // 本机账号没有头像，性别未设置
                switch (platform) {
                    case QQ:
                        info.put("openid", uid);
                        info.put("screen_name", name);
                        info.put("profile_image_url", "");
                        info.put("gender", "");
                        break;
                    case SINA:
                        info.put("uid", uid);
                        info.put("screen_name", name);
                        info.put("profile_image_url", "");
                        info.put("gender", 0);
                        break;
                    case WEIXIN:
                        info.put("openid", uid);
                        info.put("nickname", name);
                        info.put("headimgurl", "");
                        info.put("sex", 0);
                        break;
                }
                listener.onComplete(ST_CODE_SUCCESSED, info);
            }
        });
    }
}

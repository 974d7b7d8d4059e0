package com.wd.cosplay.util;

/**
 * 给接口地址拼上登录 token
 */
public class SplitUrlUtils {
    public static String token;

    /**
     * 例: a/index.php?m=User -> a/index.php?m=User&token=xx; a/page/ -> a/page/?token=xx
     */
    public static String FinalHttpUrl(String url) {
        return url + (url.contains("?") ? "&" : "?") + "token=" + (token == null ? "" : token);
    }
}

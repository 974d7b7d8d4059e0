// Stand-in for Umeng social (com.umeng.socialize.bean.SHARE_MEDIA), which is not served: the
// sign-in platforms the app uses.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"),
    SINA("新浪微博"),
    WEIXIN("微信");

    private final String showWord;

    SHARE_MEDIA(String showWord) {
        this.showWord = showWord;
    }

    /** 平台的中文名 */
    public String getShowWord() {
        return showWord;
    }

    @Override
    public String toString() {
        return name().toLowerCase();
    }
}

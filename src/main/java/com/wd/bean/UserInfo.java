/*
 * Holds a user's profile entirely as strings: id, nickname, avatars, VIP level and end time,
 * counters and token. Every field except index_id has only a getter, so callers receive counts and
 * flags as text and must compare or parse them themselves.
 */
package com.wd.bean;

/**
 * 用户信息, 服务器 userinfo 字段; index_id 为本地保存的键
 */
public class UserInfo {
    private String uid;
    private String nick;
    private String avatar;
    private String blur_avatar;
    private String sex;
    private String intro;
    private String token;
    private String verified;
    private String viplevel;
    private String vipendtime;
    private String rice;
    private String fansnum;
    private String follownum;
    private String gift_rice_num;
    private String giftcount;
    private String mypostcount;
    /**
     * The only field with a setter. No other value can be changed through this class.
     */
    private String index_id;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBlur_avatar() {
        return blur_avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getIntro() {
        return intro;
    }

    public String getToken() {
        return token;
    }

    public String getVerified() {
        return verified;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public String getRice() {
        return rice;
    }

    public String getFansnum() {
        return fansnum;
    }

    public String getFollownum() {
        return follownum;
    }

    public String getGift_rice_num() {
        return gift_rice_num;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public String getMypostcount() {
        return mypostcount;
    }

    public String getIndex_id() {
        return index_id;
    }

    public void setIndex_id(String index_id) {
        this.index_id = index_id;
    }
}

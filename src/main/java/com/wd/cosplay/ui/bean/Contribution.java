package com.wd.cosplay.ui.bean;

/**
 * 贡献排行榜中的一个用户，rice_num 为送出的饭团数
 */
public class Contribution {

    private String uid;
    private String nick;
    private String avatar;
    private String verified;
    private String viplevel;
    private String rice_num;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getVerified() {
        return verified;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getRice_num() {
        return rice_num;
    }
}

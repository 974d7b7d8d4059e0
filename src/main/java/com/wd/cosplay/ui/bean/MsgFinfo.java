package com.wd.cosplay.ui.bean;

/**
 * 评论消息的发送者
 */
public class MsgFinfo {

    private String uid;
    private String nick;
    private String avatar;
    private String verified;
    private String viplevel;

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
}

/*
 * Read-only uid, nick and avatar of a message's user; MsgFinfo extends it with two further fields.
 */
package com.wd.cosplay.ui.bean;

/**
 * 消息发送者
 */
public class SendUserInfo {

    private String uid;
    private String nick;
    private String avatar;

    public String getUid() {
        return uid;
    }

    public String getNick() {
        return nick;
    }

    public String getAvatar() {
        return avatar;
    }
}

/*
 * Sender data for a comment message: SendUserInfo's uid, nick and avatar, plus read-only verified
 * and viplevel strings.
 */
package com.wd.cosplay.ui.bean;

/**
 * 评论消息的发送者
 */
public class MsgFinfo extends SendUserInfo {

    private String verified;
    private String viplevel;

    public String getVerified() {
        return verified;
    }

    public String getViplevel() {
        return viplevel;
    }
}

/*
 * Read-only holder for one received gift: the giver's uid, nick, avatar and sex, plus the gift
 * name, count and time. All seven fields are Strings with getters and no setters, so num and
 * addtime must be parsed before any arithmetic.
 */
package com.wd.cosplay.ui.bean;

/**
 * 收到的一份礼物：from 为赠送者 uid
 */
public class MyGiftInfo {

    private String from;
    private String fromnick;
    private String fromavatar;
    private String fromsex;
    private String name;
    private String num;
    private String addtime;

    public String getFrom() {
        return from;
    }

    public String getFromnick() {
        return fromnick;
    }

    public String getFromavatar() {
        return fromavatar;
    }

    public String getFromsex() {
        return fromsex;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getAddtime() {
        return addtime;
    }
}

/*
 * Holds one chat message for ChatMsgViewAdapter: sender name, avatar address, date text, message
 * text and msgType, the flag that picks the left or right row.
 */
package com.wd.cosplay.ui.bean;

/**
 * 聊天界面的一条消息，msgType 为 true 是对方发来的，false 是自己发的
 */
public class ChatMsgEntity {

    private String name;
    private String avatar;
    private String date;
    private String text;
    private boolean msgType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    /**
     * An empty or null avatar makes the adapter draw a grey circle instead of loading an image.
     */
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}

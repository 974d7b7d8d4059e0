/*
 * Mirrors MessageDataList but holds msg as a MesssageInfo object and has no type field; fuid,
 * count, tinfo, finfo and the two time strings are stored and returned unchanged.
 */
package com.wd.cosplay.ui.bean;

/**
 * 消息列表，只有一条消息
 */

public class MessageDataListMsg {

    private String fuid;
    private String count;
    private ReceiveInfo tinfo;
    private SendUserInfo finfo;
    /**
     * Null until setMsg runs, so reading through getMsg() needs a null check first.
     */
    private MesssageInfo msg;
    private String sendtime;
    private String lastsendtime;

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }


    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ReceiveInfo getTinfo() {
        return tinfo;
    }

    public void setTinfo(ReceiveInfo tinfo) {
        this.tinfo = tinfo;
    }

    public SendUserInfo getFinfo() {
        return finfo;
    }

    public void setFinfo(SendUserInfo finfo) {
        this.finfo = finfo;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getLastsendtime() {
        return lastsendtime;
    }

    public void setLastsendtime(String lastsendtime) {
        this.lastsendtime = lastsendtime;
    }


    /**
     * setMsg and getMsg pass the same MesssageInfo reference through, so changes made to that
     * object after setting are visible here.
     */
    public void setMsg(MesssageInfo msg) {
        this.msg = msg;
    }

    public MesssageInfo getMsg() {
        return msg;
    }

}

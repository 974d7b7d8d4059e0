/*
 * Carries one message entry: fuid, a String msg, an int type, a String count, a ReceiveInfo tinfo,
 * a SendUserInfo finfo and two time strings, each exposed by a plain getter and setter.
 */
package com.wd.cosplay.ui.bean;

/**
 * 消息列表，只有一条消息
 */

public class MessageDataList {

    private String fuid;
    /**
     * Plain text here; MessageDataListMsg holds msg as a MesssageInfo object instead, so the two
     * classes are not interchangeable.
     */
    private String msg;
    /**
     * An int that defaults to 0 when never set; only this class carries it, not
     * MessageDataListMsg.
     */
    private int type;
    /**
     * count is text, so numeric use needs parsing; it is null if never set.
     */
    private String count;
    private ReceiveInfo tinfo;
    private SendUserInfo finfo;
    /**
     * sendtime and lastsendtime are kept as raw text; nothing here parses or compares them.
     */
    private String sendtime;
    private String lastsendtime;

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;

    }
}

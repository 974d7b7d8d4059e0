/*
 * Holds the text fields msgid, fuid, tuid, sendtime, type and isread, plus nested PostInfo,
 * MsgFinfo, ReceiveInfo and ContentMsg objects, each with a getter and setter.
 */
package com.wd.cosplay.ui.bean;

public class CommentMsg {

    private String msgid, fuid, tuid, sendtime;

    private PostInfo postInfo;

    private String type;
    /**
     * isread is text, so it is compared as a string, and it is null until set.
     */
    private String isread;

    /**
     * finfo and tinfo have different types, MsgFinfo and ReceiveInfo, so code reading both cannot
     * treat them alike.
     */
    private MsgFinfo finfo;
    private ContentMsg msg;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public MsgFinfo getFinfo() {
        return finfo;
    }

    public void setFinfo(MsgFinfo finfo) {
        this.finfo = finfo;
    }

    public String getTuid() {
        return tuid;
    }

    public void setTuid(String tuid) {
        this.tuid = tuid;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    public PostInfo getPostInfo() {
        return postInfo;
    }

    public void setPostInfo(PostInfo postInfo) {
        this.postInfo = postInfo;
    }

    public String getFuid() {
        return fuid;
    }

    public void setFuid(String fuid) {
        this.fuid = fuid;
    }

    public String getSendtime() {
        return sendtime;
    }

    public void setSendtime(String sendtime) {
        this.sendtime = sendtime;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ContentMsg getMsg() {
        return msg;
    }

    public void setMsg(ContentMsg msg) {
        this.msg = msg;
    }

    public ReceiveInfo getTinfo() {
        return tinfo;
    }

    public void setTinfo(ReceiveInfo tinfo) {
        this.tinfo = tinfo;
    }

    /**
     * Declared after its accessors, which Java allows; it holds null until setTinfo is called.
     */
    private ReceiveInfo tinfo;

}

/*
 * Holds one comment's fields, all stored as String, with a getter and setter for each. Fields
 * named like ids, times and levels are kept as text, so any numeric use needs parsing and a null
 * check.
 */
package com.wd.cosplay.ui.bean;

public class Comment {

    private String commentid;
    private String uid;
    private String postid;
    private String content;
    private String addtime;
    private String sex;
    private String viplevel;
    /**
     * touid and pid share one declaration; each still has its own getter and setter.
     */
    private String touid, pid;
    private String postcontent;
    private String nick;
    /**
     * del is held as text, so a test on it compares strings, not booleans, and it is null until
     * set.
     */
    private String del;
    private String avatar;

    /**
     * verified and toNick are declared apart from the other fields, and their accessors sit at the
     * end of the class.
     */
    private String verified;

    private String toNick;

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setTouid(String touid) {
        this.touid = touid;
    }

    public void setPostcontent(String postcontent) {
        this.postcontent = postcontent;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * Getters return the stored reference directly; a field that was never set reads as null.
     */
    public String getCommentid() {
        return commentid;
    }

    public String getUid() {
        return uid;
    }

    public String getPostid() {
        return postid;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getSex() {
        return sex;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getTouid() {
        return touid;
    }

    public String getPostcontent() {
        return postcontent;
    }

    public String getNick() {
        return nick;
    }

    public String getDel() {
        return del;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getToNick() {
        return toNick;
    }

    public void setToNick(String toNick) {
        this.toNick = toNick;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }
}

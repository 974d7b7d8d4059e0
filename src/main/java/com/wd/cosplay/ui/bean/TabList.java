/*
 * Carries one post's fields as Strings, from ids and counts to image, video and tab text, with a
 * setter and getter for each and no conversion or checks.
 */
package com.wd.cosplay.ui.bean;

public class TabList {

    /**
     * Every field starts null and stays null until its setter runs.
     */
    private String uid;
    private String postid;
    private String avatar;
    private String nick;
    private String addtime;
    private String viplevel;
    private String content;
    private String title;
    private String image;
    private String type;
    /**
     * praisecount, commentcount, playcount, giftcount, img_num and rice_num are text, so numeric
     * use needs parsing, for example "3" to 3; null or non-digit text throws NumberFormatException
     * under Integer.parseInt.
     */
    private String praisecount;
    private String commentcount;
    private String playcount;
    private String giftcount;
    /**
     * img_num, them_image and rice_num keep their underscores, and so do their accessors, as in
     * getImg_num.
     */
    private String img_num;
    /**
     * verified is a String, not a boolean; nothing here turns it into a flag.
     */
    private String verified;
    private String them_image;
    private String tab;
    private String rice_num;
    private String video;

    /**
     * Accessors do not follow field order, so look a pair up by name rather than by position.
     */
    public String getImg_num() {
        return img_num;
    }

    public void setImg_num(String img_num) {
        this.img_num = img_num;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public void setRice_num(String rice_num) {
        this.rice_num = rice_num;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setImage(String image) {
        this.image = image;
    }

    //播放数
    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public void setThem_image(String them_image) {
        this.them_image = them_image;
    }

    //视频来源
    public void setVideo(String video) {
        this.video = video;

    }

    public String getGiftcount() {
        return giftcount;
    }

    public String getUid() {
        return uid;
    }

    public String getPostid() {
        return postid;
    }

    public String getRice_num() {
        return rice_num;
    }

    public String getTab() {
        return tab;
    }

    public String getImage() {
        return image;
    }

    public String getPlaycount() {
        return playcount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getType() {
        return type;
    }

    public String getContent() {
        return content;
    }


    public String getAddtime() {
        return addtime;
    }


    public String getTitle() {
        return title;
    }


    public String getCommentcount() {
        return commentcount;
    }

    public String getNick() {
        return nick;
    }


    public String getPraisecount() {
        return praisecount;
    }

    public String getThem_image() {
        return them_image;
    }

    public String getVideo() {
        return video;
    }


    /**
     * The viplevel pair closes the class; like the others, it only returns and assigns the stored
     * String.
     */
    public String getViplevel() {
        return viplevel;

    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }
}

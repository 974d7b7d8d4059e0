/*
 * Serializable holder of text fields such as postid, uid, title and content, with a getter and
 * setter for every field. Every field is a String except image and them_image, which are
 * List<String>, so counts and flag-like values arrive as text that callers must parse or compare.
 * Field declarations are interleaved with the accessors, which has no effect on behaviour.
 */
package com.wd.cosplay.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding or removing a
 * field changes it, and older serialized copies then fail to read back.
 */
public class Detail implements Serializable {

    /**
     * postid, rice_num, uid, tab, type, isrec and isbankuai share one declaration; each has its
     * own accessors further down.
     */
    private String postid, rice_num, uid, tab, type, isrec, isbankuai;
    public String getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    /**
     * status here is a String, while DetailData.status is an int, so the two must not be compared
     * directly.
     */
    private String isFriend, status;

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    private String isFollow;

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    private String addtime;
    private String title;
    private String cover;
    /**
     * commentcount, collectcount and isPraise are text. Turning a count into a number needs
     * Integer.parseInt with a guard, because parseInt(null) throws NumberFormatException.
     */
    private String commentcount, collectcount, isPraise;

    public String getPaixu() {
        return paixu;
    }

    public void setPaixu(String paixu) {
        this.paixu = paixu;
    }

    private String paixu;

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    private String thumb;
    private String del;
    private String video;
    /**
     * giftcount, like every count in this class, is a String.
     */
    private String giftcount;

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getRice_num() {
        return rice_num;
    }

    public void setRice_num(String rice_num) {
        this.rice_num = rice_num;
    }

    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    private String isCollect;

    private String viplevel;
    /**
     * For serialization to succeed, the list's runtime class must itself be Serializable, as
     * ArrayList is; the setter stores the given list as it is.
     */
    private List<String> image;
    /**
     * playcount, avatar, replycount and content share one declaration; the counts are text, like
     * the other counts.
     */
    private String playcount, avatar, replycount, content;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    private String nick;
    /**
     * praisecount, post_class and verified share one declaration; verified is text and is compared
     * as a string.
     */
    private String praisecount, post_class, verified;
    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }



    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    private String sex;

    public void setType(String type) {
        this.type = type;
    }

    public void setIsrec(String isrec) {
        this.isrec = isrec;
    }

    public void setIsbankuai(String isbankuai) {
        this.isbankuai = isbankuai;
    }

    /**
     * Returns null when setType was never called.
     */
    public String getType() {

        return type;
    }

    public String getIsrec() {
        return isrec;
    }

    public String getIsbankuai() {
        return isbankuai;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public void setCollectcount(String collectcount) {
        this.collectcount = collectcount;
    }

    public void setDel(String del) {
        this.del = del;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setPlaycount(String playcount) {
        this.playcount = playcount;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public void setPost_class(String post_class) {
        this.post_class = post_class;
    }

    public String getUid() {
        return uid;
    }

    public String getSex() {
        return sex;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public String getCollectcount() {
        return collectcount;
    }

    public String getDel() {
        return del;
    }

    public String getVideo() {
        return video;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, so changes a caller makes show up in this Detail.
     */
    public List<String> getImage() {
        return image;
    }

    public String getPlaycount() {
        return playcount;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getReplycount() {
        return replycount;
    }

    public String getContent() {
        return content;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public String getPost_class() {
        return post_class;
    }

    public String getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }


    /**
     * A second List<String>, kept separate from image; the same Serializable rule applies to it.
     */
    private List<String> them_image;

    public List<String> getThem_image() {
        return them_image;
    }

    public void setThem_image(List<String> them_image) {
        this.them_image = them_image;
    }
}

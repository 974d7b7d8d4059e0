/*
 * Carries every profile field for one followed user as a String, including counts, times and ids,
 * with one setter and one getter per field and nothing computed or checked.
 */
package com.wd.cosplay.ui.bean;

public class FollowList {

    /**
     * Each field starts as null and stays null until its setter runs, so a getter can return null
     * for any value that was never filled.
     */
    private String uid;
    private String birthday;
    private String sex;
    /**
     * Counts such as mycollectcount, follownum and fansnum are text, so arithmetic needs parsing
     * first, for example "12" parsed to 12; parsing null or non-digit text with Integer.parseInt
     * throws NumberFormatException.
     */
    private String mycollectcount;
    private String follownum;
    private String qqid;
    /**
     * Time values (vipendtime, addtime, lastlogin, gagtime) are stored as raw text, with no format
     * enforced here.
     */
    private String vipendtime;
    private String addtime;
    private String mymsgcount;
    private String spacebg;
    private String collectcount;
    private String giftcount;
    /**
     * rice, vippoint and viplevel are text as well, so comparing them as Strings orders "10"
     * before "9".
     */
    private String viplevel;
    private String rice;
    private String weixinid;
    /**
     * status is a String here, unlike the int status on the wrapping FollowData.
     */
    private String status;
    private String mypostcount;
    private String weiboid;
    private String lastlogin;
    private String commentbg;
    private String playcount;
    /**
     * avatar, spacebg and commentbg are kept exactly as received; nothing here loads or checks
     * them.
     */
    private String avatar;
    private String replycount;
    private String vippoint;
    private String intro;
    private String fansnum;
    private String nick;
    private String gagtime;
    private String address;
    private String popular;
    private String praisecount;

    /**
     * Setters only assign; they accept null, empty or repeated values without complaint.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setMycollectcount(String mycollectcount) {
        this.mycollectcount = mycollectcount;
    }

    /**
     * follownum and fansnum are separate fields with no link between them; setting one never
     * changes the other.
     */
    public void setFollownum(String follownum) {
        this.follownum = follownum;
    }

    /**
     * qqid, weixinid and weiboid are independent Strings, any of which may be null while the
     * others are set.
     */
    public void setQqid(String qqid) {
        this.qqid = qqid;
    }

    public void setVipendtime(String vipendtime) {
        this.vipendtime = vipendtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setMymsgcount(String mymsgcount) {
        this.mymsgcount = mymsgcount;
    }

    public void setSpacebg(String spacebg) {
        this.spacebg = spacebg;
    }

    public void setCollectcount(String collectcount) {
        this.collectcount = collectcount;
    }

    public void setGiftcount(String giftcount) {
        this.giftcount = giftcount;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public void setRice(String rice) {
        this.rice = rice;
    }

    public void setWeixinid(String weixinid) {
        this.weixinid = weixinid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMypostcount(String mypostcount) {
        this.mypostcount = mypostcount;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public void setLastlogin(String lastlogin) {
        this.lastlogin = lastlogin;
    }

    public void setCommentbg(String commentbg) {
        this.commentbg = commentbg;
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

    public void setVippoint(String vippoint) {
        this.vippoint = vippoint;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setFansnum(String fansnum) {
        this.fansnum = fansnum;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setGagtime(String gagtime) {
        this.gagtime = gagtime;
    }

    /**
     * address and intro accept any text, including empty strings; nothing trims them or limits
     * their length.
     */
    public void setAddress(String address) {
        this.address = address;
    }

    public void setPopular(String popular) {
        this.popular = popular;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    /**
     * Getters return the stored reference unchanged, so two calls return the same String object.
     */
    public String getUid() {
        return uid;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getSex() {
        return sex;
    }

    public String getMycollectcount() {
        return mycollectcount;
    }

    public String getFollownum() {
        return follownum;
    }

    public String getQqid() {
        return qqid;
    }

    public String getVipendtime() {
        return vipendtime;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getMymsgcount() {
        return mymsgcount;
    }

    public String getSpacebg() {
        return spacebg;
    }

    public String getCollectcount() {
        return collectcount;
    }

    public String getGiftcount() {
        return giftcount;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getRice() {
        return rice;
    }

    public String getWeixinid() {
        return weixinid;
    }

    public String getStatus() {
        return status;
    }

    public String getMypostcount() {
        return mypostcount;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public String getLastlogin() {
        return lastlogin;
    }

    public String getCommentbg() {
        return commentbg;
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

    public String getVippoint() {
        return vippoint;
    }

    public String getIntro() {
        return intro;
    }

    public String getFansnum() {
        return fansnum;
    }

    public String getNick() {
        return nick;
    }

    public String getGagtime() {
        return gagtime;
    }

    public String getAddress() {
        return address;
    }

    public String getPopular() {
        return popular;
    }

    public String getPraisecount() {
        return praisecount;
    }
}

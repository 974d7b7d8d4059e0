/*
 * Holds one group event as read-only strings: id, title, content, cover and blurred cover image,
 * organizer avatar and nick, address, join count and add time.
 */
package com.wd.cosplay.ui.bean;

/**
 * 一个团体活动：封面、标题、发起人、参与人数等
 */
public class GroupActivityBean {

    private String id;
    private String title;
    private String content;
    private String cover;
    private String blur_cover;
    private String avatar;
    private String nick;
    private String address;
    /**
     * Counts and times are strings here, so any number or date math needs parsing first.
     */
    private String join_num;
    private String add_time;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public String getBlur_cover() {
        return blur_cover;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNick() {
        return nick;
    }

    public String getAddress() {
        return address;
    }

    public String getJoin_num() {
        return join_num;
    }

    public String getAdd_time() {
        return add_time;
    }
}

/*
 * Holds one image post in a home group: its post id, title and image address, getters only.
 */
package com.wd.cosplay.ui.bean;

/**
 * 首页分组里的一张图片帖子
 */
public class Imgs {

    private String postid;
    private String title;
    private String image;

    public String getPostid() {
        return postid;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}

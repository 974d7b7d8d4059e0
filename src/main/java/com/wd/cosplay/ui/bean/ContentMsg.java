/*
 * Holds two SubContentMsg objects, m1 and m2, and a String commentid, each read and written
 * through its own getter and setter.
 */
package com.wd.cosplay.ui.bean;

import com.wd.cosplay.ui.activity.SubContentMsg;

public class ContentMsg {

    private SubContentMsg m2;
    private SubContentMsg m1;
    private String commentid;

    public SubContentMsg getM1() {
        return m1;
    }

    public void setM1(SubContentMsg m1) {
        this.m1 = m1;
    }

    public SubContentMsg getM2() {
        return m2;
    }

    public void setM2(SubContentMsg m2) {
        this.m2 = m2;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }
}

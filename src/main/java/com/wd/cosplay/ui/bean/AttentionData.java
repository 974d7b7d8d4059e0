/*
 * Plain holder of an int status, the ints p and isfinal, and a list of FansBean entries, each read
 * and written through a getter and setter.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

public class AttentionData {

    private int status;
    private int p;
    private int isfinal;
    /**
     * Null until setFollowList is called; the getter returns the stored list itself, not a copy.
     */
    private List<FansBean> followList;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setIsfinal(int isfinal) {
        this.isfinal = isfinal;
    }


    public int getStatus() {
        return status;
    }

    public int getP() {
        return p;
    }

    public int getIsfinal() {
        return isfinal;
    }

    public List<FansBean> getFollowList() {
        return followList;
    }

    public void setFollowList(List<FansBean> followList) {
        this.followList = followList;
    }

}

/*
 * Holds one follow response: an int status and p, a String isfinal, a boolean psize and a list of
 * FollowList entries, with plain setters and getters that do no checks.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * FilePath: com.wd.cosplay.ui.bean
 * <p>
 * Desc:关注数据类
 */

public class FollowData {

    private int status;
    private int p;
    /**
     * Kept as a String here, while FansData and GiftData keep isfinal as an int, so callers
     * compare text rather than numbers.
     */
    private String isfinal;
    /**
     * A boolean here, read through isPsize rather than a get method, unlike the int psize in
     * GiftData and TabData.
     */
    private boolean psize;
    private List<FollowList> followList;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFollowList(List<FollowList> followList) {
        this.followList = followList;
    }


    public void setP(int p) {
        this.p = p;
    }

    public void setPsize(boolean psize) {
        this.psize = psize;
    }

    public void setIsfinal(String isfinal) {
        this.isfinal = isfinal;
    }

    public int getStatus() {
        return status;
    }

    public List<FollowList> getFollowList() {
        return followList;
    }

    public int getP() {
        return p;
    }

    public boolean isPsize() {
        return psize;
    }

    public String getIsfinal() {
        return isfinal;
    }
}

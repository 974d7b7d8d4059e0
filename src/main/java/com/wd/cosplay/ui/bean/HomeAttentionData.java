/*
 * Holds int status, p, isfinal and psize plus a postList of HomeAttentionhList items, with a
 * setter and getter per field that do no checks.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * 关注页 最新的数据
 */

public class HomeAttentionData {

    private int status;
    private int p;
    private int isfinal;
    private int psize;
    /**
     * Null until setPostList runs; getPostList returns that same list object, so a caller that
     * mutates it changes what every holder sees.
     */
    private List<HomeAttentionhList> postList;

    public int getPsize() {
        return psize;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<HomeAttentionhList> getPostList() {
        return postList;
    }

    public void setPostList(List<HomeAttentionhList> postList) {
        this.postList = postList;
    }

    public int getIsfinal() {
        return isfinal;
    }

    public void setIsfinal(int isfinal) {
        this.isfinal = isfinal;
    }

    public int getP() {
        return p;
    }

    public void setP(int p) {
        this.p = p;
    }


}

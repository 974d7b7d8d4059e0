/*
 * Holds an int status, p, isfinal and psize with a postList of SearchList items, matching
 * MyPostDataList apart from the extra psize.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

public class SearchDataList {

    private int status;
    private int p;
    private int isfinal;
    private int psize;
    /**
     * Null until setPostList runs; getPostList returns the stored list itself, so the caller must
     * tell a null result apart from an empty one.
     */
    private List<SearchList> postList;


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

    public void setPostList(List<SearchList> postList) {
        this.postList = postList;
    }

    public List<SearchList> getPostList() {
        return postList;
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

/*
 * Holds an int status, p and isfinal plus a postList of SearchList items, the same element type
 * SearchDataList uses, but without a psize field.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

public class MyPostDataList {

    private int status;
    private int p;
    private int isfinal;
    /**
     * Null until setPostList runs; the getter returns that same list, not a copy.
     */
    private List<SearchList> postList;

    public int getIsfinal() {
        return isfinal;
    }

    public void setIsfinal(int isfinal) {
        this.isfinal = isfinal;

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

    public int getP() {
        return p;
    }

    public void setP(int p) {

        this.p = p;

    }
}

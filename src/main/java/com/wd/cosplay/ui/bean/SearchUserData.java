/*
 * Holds int status, p and isfinal with a list of FansBean entries, the same element type FansData
 * carries.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * 搜索-用户数据类
 */

public class SearchUserData {

    private int status;
    private int p;
    private int isfinal;
    /**
     * Reached through getLists and setLists; null until set, and returned as the same list object
     * rather than a copy.
     */
    private List<FansBean> lists;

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

    public List<FansBean> getLists() {
        return lists;
    }

    public void setLists(List<FansBean> lists) {
        this.lists = lists;
    }
}

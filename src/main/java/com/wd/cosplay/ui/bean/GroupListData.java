/*
 * Holds one response of GroupActivityBean entries alongside int status, p, psize and isfinal, each
 * set and returned unchanged.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

public class GroupListData {

    private int status;
    private int p;
    private int psize;
    private int isfinal;
    /**
     * Reached through getList and setList; null until set, so callers should check it before
     * iterating.
     */
    private List<GroupActivityBean> list;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setPsize(int psize) {
        this.psize = psize;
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

    public int getPsize() {
        return psize;
    }

    public int getIsfinal() {
        return isfinal;
    }

    public List<GroupActivityBean> getList() {
        return list;
    }

    public void setList(List<GroupActivityBean> list) {
        this.list = list;
    }
}

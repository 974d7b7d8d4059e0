/*
 * Holds int status, p, psize and isfinal and a list of TabList entries, each stored and returned
 * unchanged.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * FilePath: com.wd.cosplay.ui.bean
 * <p>
 * Desc:标签数据类
 */

public class TabData {

    private int status;
    private int p;
    private int psize;
    private int isfinal;
    /**
     * The field is named list, but its accessors are setTabList and getTabList; there is no
     * getList, so callers must use the TabList-named pair.
     */
    private List<TabList> list;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setPsize(int psize) {
        this.psize = psize;
    }

    public void setTabList(List<TabList> list) {
        this.list = list;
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

    public List<TabList> getTabList() {
        return list;
    }

    public int getIsfinal() {
        return isfinal;
    }
}

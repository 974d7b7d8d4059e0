/*
 * Holds one fans response: an int status, the ints p and isfinal, and a list of FansBean entries,
 * each stored and returned as given with no checks.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * FilePath: com.wd.cosplay.ui.bean
 * <p>
 * Desc:粉丝数据类
 */

public class FansData {

    private int status;
    private int p;
    private int isfinal;
    /**
     * Stays null until setFansList runs; getFansList hands back that same list object, so changes
     * made through it are seen by every holder.
     */
    private List<FansBean> fansList;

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

    public List<FansBean> getFansList() {
        return fansList;
    }

    public void setFansList(List<FansBean> fansList) {
        this.fansList = fansList;
    }
}

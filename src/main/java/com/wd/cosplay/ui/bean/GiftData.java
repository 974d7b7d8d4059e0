/*
 * Holds one gift response: int status, p, psize and isfinal plus a list of MyGiftInfo, with
 * setters and getters that only assign and return.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * FilePath: com.wd.cosplay.ui.bean
 * <p>
 * Desc:礼物数据类
 */

public class GiftData {

    private int status;
    private int p;
    private int psize;
    private int isfinal;

    /**
     * The giftList accessors sit above the field's declaration; in Java, field order has no effect
     * on them.
     */
    public List<MyGiftInfo> getGiftList() {
        return giftList;
    }

    public void setGiftList(List<MyGiftInfo> giftList) {
        this.giftList = giftList;
    }

    /**
     * Null until setGiftList runs; the getter returns that same list object, not a copy.
     */
    private List<MyGiftInfo> giftList;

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
}

/*
 * Pairs an int imagaRes with an Android TextView giftCount, holding the view itself rather than a
 * count value.
 */
package com.wd.cosplay.ui.bean;

import android.widget.TextView;

public class Gift {
    private int imagaRes;
    /**
     * A live view reference, not a number; holding it keeps that view reachable for as long as
     * this Gift is.
     */
    private TextView giftCount;

    public int getImagaRes() {
        return imagaRes;
    }

    public void setImagaRes(int imagaRes) {
        this.imagaRes = imagaRes;
    }

    public TextView getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(TextView giftCount) {
        this.giftCount = giftCount;
    }
}

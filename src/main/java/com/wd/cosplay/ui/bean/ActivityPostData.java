/*
 * Holds one page of posts under an event: the isfinal flag and the list of HomeAttentionhList
 * posts, read through getters.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * 活动下的帖子列表，isfinal 为 0 时还有下一页
 */
public class ActivityPostData {

    private int p;
    private int isfinal;
    private List<HomeAttentionhList> list;

    public int getP() {
        return p;
    }

    public int getIsfinal() {
        return isfinal;
    }

    public List<HomeAttentionhList> getList() {
        return list;
    }
}

/*
 * Extends TabList with ispraise, which has a setter so the like state can change locally.
 */
package com.wd.cosplay.ui.bean;

/**
 * 关注、活动帖子列表中的一条帖子：TabList 的字段加上是否已点赞 ispraise（"0"/"1"）
 */
public class HomeAttentionhList extends TabList {

    private String ispraise;

    public String getIspraise() {
        return ispraise;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }
}

/*
 * Holds a batch of private message or gift entries plus the hasnext flag for paging.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * 私信/礼物消息列表，hasnext 为 1 时还有更多
 */
public class MessageData {

    private int hasnext;
    private List<MessageDataList> data;

    public int getHasnext() {
        return hasnext;
    }

    public List<MessageDataList> getData() {
        return data;
    }
}

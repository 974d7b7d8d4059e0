/*
 * Holds only the list of notification entries, without any paging flag.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * 关注/礼物/点赞通知列表，每条的 msg 是一个对象
 */
public class MessageDataMsg {

    private List<MessageDataListMsg> data;

    public List<MessageDataListMsg> getData() {
        return data;
    }
}

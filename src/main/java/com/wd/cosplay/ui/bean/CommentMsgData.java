/*
 * Holds one batch of comment messages and the hasnext flag for loading more.
 */
package com.wd.cosplay.ui.bean;

import java.util.List;

/**
 * 评论消息列表，hasnext 为 1 时还有更多
 */
public class CommentMsgData {

    private int hasnext;
    private List<CommentMsg> data;

    public int getHasnext() {
        return hasnext;
    }

    public List<CommentMsg> getData() {
        return data;
    }
}

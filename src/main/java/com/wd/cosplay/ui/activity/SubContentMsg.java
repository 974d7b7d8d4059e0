/*
 * Holds one reply inside a comment message: who wrote it, whom it answers and its text, exposed
 * through getters only.
 */
package com.wd.cosplay.ui.activity;

/**
 * 评论消息中的一段评论：fnick 回复 tnick 的内容
 */
public class SubContentMsg {

    private String fnick;
    private String tnick;
    private String content;

    public String getFnick() {
        return fnick;
    }

    public String getTnick() {
        return tnick;
    }

    public String getContent() {
        return content;
    }
}

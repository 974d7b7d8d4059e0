package com.wd.cosplay.ui.bean;

/**
 * 通知消息的内容
 */
public class MesssageInfo {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}

/*
 * Extends MsgFinfo with rice_num, kept as text.
 */
package com.wd.cosplay.ui.bean;

/**
 * 贡献排行榜中的一个用户，rice_num 为送出的饭团数
 */
public class Contribution extends MsgFinfo {

    private String rice_num;

    public String getRice_num() {
        return rice_num;
    }
}

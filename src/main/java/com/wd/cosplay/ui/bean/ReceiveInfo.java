package com.wd.cosplay.ui.bean;

/**
 * 消息接收者（tinfo），界面上没有读取它的字段
 */
public class ReceiveInfo {
}

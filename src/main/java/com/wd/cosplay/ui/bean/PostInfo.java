package com.wd.cosplay.ui.bean;

/**
 * 评论消息所属的帖子，字段同 TabList（postid, nick, content, them_image ...）
 */
public class PostInfo extends TabList {
}

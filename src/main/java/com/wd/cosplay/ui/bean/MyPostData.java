package com.wd.cosplay.ui.bean;

/**
 * 帖子列表数据，与 MyPostDataList 是同一份 json（status, p, isfinal, postList）
 */
public class MyPostData extends MyPostDataList {
}

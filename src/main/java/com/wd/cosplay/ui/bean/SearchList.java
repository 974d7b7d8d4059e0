/*
 * A TabList post entry extended with one read-only thumbnail string, thumb.
 */
package com.wd.cosplay.ui.bean;

/**
 * 搜索、我的帖子等列表中的一条帖子：TabList 的字段加上缩略图 thumb
 */
public class SearchList extends TabList {

    private String thumb;

    public String getThumb() {
        return thumb;
    }
}

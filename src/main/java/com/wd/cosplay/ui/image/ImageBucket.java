/*
 * Plain public-field holder for a named bucket's image count and ImageItem list.
 */
package com.wd.cosplay.ui.image;

import java.util.List;

/**
 * 封装图片管理器查到数据的信息
 */
public class ImageBucket {

    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}

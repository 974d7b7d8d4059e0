package com.wd.cosplay.ui.image;

import java.io.Serializable;

/**
 * 一个图片的对象
 */
public class ImageItem implements Serializable {

    /**
     * The class is Serializable, so any field added must also be serializable.
     */
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

}

/*
 * Serializable record of one image's id, thumbnail path, full path and selection flag, unselected
 * by default.
 */
package com.wd.cosplay.ui.image;

import java.io.Serializable;

/**
 * 一个图片的对象
 */
public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

}

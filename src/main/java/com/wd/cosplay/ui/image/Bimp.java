/*
 * Static state for the pictures chosen for a post, plus a helper that decodes an image file at
 * reduced size. The fields are shared by several screens, so they must stay index-aligned:
 * removing entry i means removing it from both lists and lowering max. revitionImageSize reads the
 * file twice, first for its bounds and then for the pixels.
 */
package com.wd.cosplay.ui.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布时选中的图片: drr 为路径, bmp 为按同一顺序解出的图, max 为已解出的数量
 */
public class Bimp {
    public static int max = 0;
    public static List<Bitmap> bmp = new ArrayList<Bitmap>();
    public static List<String> drr = new ArrayList<String>();

    /**
     * 按 2 的倍数缩小, 使宽高都不超过 1000 像素
     */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BufferedInputStream in = new BufferedInputStream(new FileInputStream(path));
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        int inSampleSize = 1;
        // Example: a 4000x3000 photo tries 1 (4000 wide), then 2 (2000), then 4 (1000 by 750) and
        // stops at 4, decoding to about 1000x750.
        while ((options.outWidth / inSampleSize) > 1000 || (options.outHeight / inSampleSize) > 1000) {
            inSampleSize *= 2;
        }
        in = new BufferedInputStream(new FileInputStream(path));
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        return bitmap;
    }
}

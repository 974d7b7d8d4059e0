/*
 * Writes bitmaps under a .JPEG name into one fixed folder on external storage, and empties that
 * folder again. saveBitmap skips a null bitmap. deleteDir deletes only the entries directly inside
 * the folder and keeps the folder itself. It does nothing when listFiles returns null, for example
 * when the folder does not exist.
 */
package com.wd.cosplay.ui.image;

import android.graphics.Bitmap;
import android.os.Environment;

import com.norrania.common.util.ImageUtil;

import java.io.File;

/**
 * 发布图片的临时副本目录
 */
public class FileUtils {
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/formats/";

    /**
     * 存为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        if (bm != null) {
            ImageUtil.saveImage(bm, SDPATH + picName + ".JPEG");
        }
    }

    /**
     * 清空 SDPATH 目录
     */
    public static void deleteDir() {
        File[] files = new File(SDPATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

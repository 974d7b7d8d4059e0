package com.wd.cosplay.ui.image;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 发布图片的临时副本目录
 */
public class FileUtils {
    public static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/formats/";

    /**
     * 存为 SDPATH + picName + ".JPEG"
     */
    public static void saveBitmap(Bitmap bm, String picName) {
        if (bm == null) {
            return;
        }
        File dir = new File(SDPATH);
        dir.mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, picName + ".JPEG"));
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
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

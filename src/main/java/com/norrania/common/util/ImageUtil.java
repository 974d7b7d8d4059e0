/*
 * Converts bitmaps to JPEG at quality 90 and then to Base64 without line breaks, decodes Base64
 * back into a subsampled bitmap, and writes JPEG files. toJpeg is the compression step the two
 * encoders share.
 */
package com.norrania.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片与 Base64 (JPEG, 不换行) 互转
 */
public class ImageUtil {

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * A null bitmap gives an empty string instead of an exception.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        return bitmap == null ? "" : Base64.encodeToString(toJpeg(bitmap), Base64.NO_WRAP);
    }

    public static byte[] bitmapToBase64Byte(Bitmap bitmap) {
        // Same JPEG step as bitmapToBase64, but returns the encoded bytes, the form getSmallBitmap
        // takes as input.
        return Base64.encode(toJpeg(bitmap), Base64.NO_WRAP);
    }

    /**
     * 由 Base64 数据解出不小于 reqWidth x reqHeight 的缩小图
     */
    public static Bitmap getSmallBitmap(byte[] base64, int reqWidth, int reqHeight) {
        // Decodes twice. The first pass only fills outWidth and outHeight, and the second decodes
        // pixels at the chosen sample size.
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int inSampleSize = 1;
        // Doubles the sample size while the next halving would still meet both requested sizes. A
        // 4000x3000 image asked for 1000x700 goes 1, 2, 4 (1000x750) and stops, since 8 would give
        // only 500 wide.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * 保存为 JPEG 文件
     */
    public static void saveImage(Bitmap bitmap, String path) {
        File file = new File(path);
        // Creates missing parent folders before opening the stream. Open or close failures are
        // printed and not rethrown.
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

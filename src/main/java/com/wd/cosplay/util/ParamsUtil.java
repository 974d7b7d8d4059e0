/*
 * Audio helpers: one reads a file's length by preparing a MediaPlayer on it, the other formats a
 * millisecond count as minutes and seconds.
 */
package com.wd.cosplay.util;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class ParamsUtil {

    /**
     * 音频时长, 单位秒
     */
    public static int getAudioDuration(File file) throws IOException {
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.prepare();
            // getDuration is in milliseconds and the division truncates, so 2999 ms reports 2
            // seconds.
            return player.getDuration() / 1000;
        } finally {
            // Released in finally so the player is freed even when setDataSource or prepare
            // throws.
            player.release();
        }
    }

    /**
     * 毫秒转成 "mm:ss"
     */
    public static String millsecondsToStr(int millseconds) {
        int seconds = millseconds / 1000;
        // Example: 754000 ms gives 754 s, so 12:34. Minutes are not capped at 59, so 3725000 ms
        // gives 62:05.
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}

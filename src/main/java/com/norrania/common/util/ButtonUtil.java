/*
 * Debounces clicks across the whole app with one shared pair of last id and last time, guarded by
 * a class-wide lock.
 */
package com.norrania.common.util;

import android.os.SystemClock;

/**
 * 防止同一个按钮被连续点击
 */
public class ButtonUtil {
    private static final long INTERVAL = 800;
    private static int lastId;
    private static long lastTime;

    /**
     * 同一个 id 在 INTERVAL 毫秒内再次点击时返回 false
     */
    public static synchronized boolean canClickable(int id) {
        long now = SystemClock.elapsedRealtime();
        // A rejected click leaves lastTime alone, so the window runs from the last accepted click:
        // id 5 at 0 ms passes, at 500 ms fails, at 900 ms passes. A different id always passes.
        if (id == lastId && now - lastTime < INTERVAL) {
            return false;
        }
        lastId = id;
        lastTime = now;
        return true;
    }
}

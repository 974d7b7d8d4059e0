/*
 * Wraps one private SharedPreferences file for string values: the constructor opens it, and the
 * getter and setter read and write single keys.
 */
package com.wd.cosplay.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单键值存储 (SharedPreferences "cosplay")
 */
public class PreferencesHelper {
    private SharedPreferences mPreferences;

    public PreferencesHelper(Context context) {
        mPreferences = context.getSharedPreferences("cosplay", Context.MODE_PRIVATE);
    }

    public String getValue(String key, String defValue) {
        // Returns defValue when the key has never been set.
        return mPreferences.getString(key, defValue);
    }

    public void setValue(String key, String value) {
        // commit writes synchronously and blocks the calling thread until the write is done.
        mPreferences.edit().putString(key, value).commit();
    }
}

/*
 * A lazily created singleton that persists one Config object. Gson serializes it into a single key
 * of a private preferences file obtained from MyApplication.getApplication(), and getData reads it
 * back.
 */
package com.wd.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.wd.bean.Config;
import com.wd.cosplay.config.MyApplication;

/**
 * 登录配置存储: Gson 转成 JSON 存在 SharedPreferences "config" 的 "config" 键下
 */
public class ConfigDaoHelper {
    private static ConfigDaoHelper instance;

    /**
     * synchronized, so two threads asking at the same moment cannot create two instances.
     */
    public static synchronized ConfigDaoHelper getInstance() {
        if (instance == null) {
            instance = new ConfigDaoHelper();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public void addData(Config config) {
        // Each save overwrites the previous JSON; commit writes synchronously.
        getPreferences().edit().putString("config", new Gson().toJson(config)).commit();
    }

    /**
     * 没有保存过时返回空配置
     */
    public Config getData() {
        String json = getPreferences().getString("config", null);
        // Each call builds a new object, so changes to the result stay unsaved until addData is
        // called.
        return json == null ? new Config() : new Gson().fromJson(json, Config.class);
    }
}

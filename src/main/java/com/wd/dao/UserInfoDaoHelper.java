/*
 * A lazily created singleton that stores UserInfo records as Gson JSON in a private preferences
 * file, each under its own index_id. Saving a record with an existing id replaces the earlier one,
 * and lookup of an unknown id returns null.
 */
package com.wd.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.wd.bean.UserInfo;
import com.wd.cosplay.config.MyApplication;

/**
 * 用户信息存储: 以 index_id 为键, Gson 转成 JSON 存在 SharedPreferences "user_info" 里
 */
public class UserInfoDaoHelper {
    private static UserInfoDaoHelper instance;

    public static synchronized UserInfoDaoHelper getInstance() {
        if (instance == null) {
            instance = new UserInfoDaoHelper();
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApplication.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE);
    }

    public void addData(UserInfo userInfo) {
        // A null record, or one without an index_id, is silently skipped, since it has no key to
        // be stored under.
        if (userInfo != null && userInfo.getIndex_id() != null) {
            getPreferences().edit().putString(userInfo.getIndex_id(), new Gson().toJson(userInfo)).commit();
        }
    }

    public UserInfo getDataById(String id) {
        String json = getPreferences().getString(id, null);
        // Each call deserializes a fresh object, so edits to it are not saved until addData.
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }
}

// Stand-in for Umeng push (com.umeng.message.PushAgent), which is not served. There is no push
// server here: the registration id is made once per install and kept in SharedPreferences, and
// aliases, which only that server would read, go nowhere.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_ID = "registration_id";

    private static PushAgent instance;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void onAppStart() {
    }

    /** 打开推送：首次打开时为本次安装生成注册 id */
    public void enable() {
        register();
    }

    public boolean isRegistered() {
        return prefs.getString(KEY_ID, null) != null;
    }

    /** 本次安装的注册 id，从不为空 */
    public String getRegistrationId() {
        return register();
    }

    private synchronized String register() {
        String id = prefs.getString(KEY_ID, null);
        if (id == null) {
            // 44 位，和真推送的 device token 同长
            id = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 44);
            prefs.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    public boolean addExclusiveAlias(String alias, String type) {
        return true;
    }

    public boolean addAlias(String alias, String type) {
        return true;
    }

    public boolean removeAlias(String alias, String type) {
        return true;
    }
}

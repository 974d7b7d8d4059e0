// Stand-in for Umeng push (com.umeng.message.PushAgent), which is not served. There is no push
// server here: the registration id is made once per install and kept, with the aliases, in
// SharedPreferences.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_agent";
    private static final String KEY_ID = "registration_id";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_START = "app_start_time";
    private static final String KEY_ALIAS = "alias_";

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

    /** 记录应用启动时间 */
    public void onAppStart() {
        prefs.edit().putLong(KEY_START, System.currentTimeMillis()).apply();
    }

    /** 打开推送：首次打开时为本次安装生成注册 id */
    public void enable() {
        register();
        prefs.edit().putBoolean(KEY_ENABLED, true).apply();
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

    /** 该类型下只保留这一个别名 */
    public synchronized boolean addExclusiveAlias(String alias, String type) {
        if (alias == null || alias.equals("") || type == null) {
            return false;
        }
        Set<String> set = new HashSet<String>();
        set.add(alias);
        return prefs.edit().putStringSet(KEY_ALIAS + type, set).commit();
    }

    public synchronized boolean addAlias(String alias, String type) {
        if (alias == null || alias.equals("") || type == null) {
            return false;
        }
        Set<String> set = new HashSet<String>(getAliases(type));
        set.add(alias);
        return prefs.edit().putStringSet(KEY_ALIAS + type, set).commit();
    }

    public synchronized boolean removeAlias(String alias, String type) {
        Set<String> set = new HashSet<String>(getAliases(type));
        boolean removed = set.remove(alias);
        prefs.edit().putStringSet(KEY_ALIAS + type, set).commit();
        return removed;
    }

    /** 该类型下已绑定的别名 */
    public Set<String> getAliases(String type) {
        return prefs.getStringSet(KEY_ALIAS + type, new HashSet<String>());
    }
}

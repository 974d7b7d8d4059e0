/*
 * Process-wide setup and shared state. onCreate records the singleton, starts RequestManager and
 * the image loader, and creates the cache and record folders. The class also lazily caches the
 * remembered login Config, holds the uid of the profile being viewed (FollowListActivity writes
 * it), and tracks opened activities so exit can finish them together.
 */
package com.wd.cosplay.config;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.wd.bean.Config;
import com.wd.cosplay.volley.RequestManager;
import com.wd.dao.ConfigDaoHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EApplication;

@EApplication
public class MyApplication extends Application {
    private static MyApplication instance;
    private static Config config;
    /**
     * 当前查看的用户 uid
     */
    public static String uid;
    private List<Activity> activityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Resets the cached Config, so the first getConig call in this process reads from
        // ConfigDaoHelper.
        config = null;
        RequestManager.init(this);
        initImageLoader();
        // mkdirs also creates missing parents and does nothing when the folders already exist.
        new File(Constants.CachePath).mkdirs();
        new File(Constants.RecordPath).mkdirs();
    }

    public static MyApplication getApplication() {
        return instance;
    }

    /**
     * 记住的登录信息
     */
    public static Config getConig() {
        // Loads only on first use. If the stored data comes back null, every later call queries
        // again.
        if (config == null) {
            config = getConfigDaoHelper().getData();
        }
        return config;
    }

    public static ConfigDaoHelper getConfigDaoHelper() {
        return ConfigDaoHelper.getInstance();
    }

    public void addActivity(Activity activity) {
        // Skips duplicates so exit finishes each activity once. Entries stay in the list until
        // exit clears it.
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    /**
     * 关闭所有界面
     */
    public void exit() {
        for (Activity activity : activityList) {
            // Activities already finishing are not told to finish again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }

    private void initImageLoader() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        // LIFO loads the most recently requested images first. MD5 names keep disk-cache file
        // names valid for any URL. Only one size per image is kept in memory.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();
        // Tears down any earlier setup so init starts from this configuration.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        ImageLoader.getInstance().init(configuration);
    }
}

/*
 * Sets up process-wide state when the app starts: onCreate stores the instance for the static
 * get(), builds a main-thread Handler and a three-thread pool, then opens the database through
 * DaoManager before the reader, payment and tag-cache setup run. get(), getHandler() and
 * getThread() return null until onCreate has run, so nothing may use them earlier.
 */
package com.valnotro.ebook.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.gallelio.net.AppUtil;
import com.valnotro.ebook.db.DaoManager;
import com.valnotro.ebook.domain.Tag;
import com.valnotro.ebook.manager.BeeCloudManager;
import com.valnotro.ebook.reader.ReadApp;
import com.valnotro.ebook.utils.AppUtils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Description: Application
 */
public class MyApp extends Application {

    private static MyApp instance;

    //主线程Handler
    private Handler handler;

    //后台线程池
    private Executor thread;

    public static MyApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler = new Handler(Looper.getMainLooper());
        // Three fixed worker threads; tasks submitted while all three are busy wait in the pool's
        // queue.
        thread = Executors.newFixedThreadPool(3);
        // The session must be open before DataCacheDaoCustom is first used.
        DaoManager.getInstance();
        //阅读器回调
        AppUtil.init(new ReadApp());
        //BeeCloud支付，正式环境
        BeeCloudManager.initApp(false);
        //分类缓存，无缓存时不做任何事
        Tag.initTagCache();
    }

    public Handler getHandler() {
        return handler;
    }

    public Executor getThread() {
        return thread;
    }

    //当前安装的版本信息
    public AppUtils.AppInfo getAppInfo() {
        return AppUtils.getAppInfo(this);
    }
}

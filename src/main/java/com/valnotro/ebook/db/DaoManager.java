/*
 * Opens the single DaoSession for the database file on the first getInstance() call, using
 * MyApp.get() as the context, and returns that session afterwards.
 */
package com.valnotro.ebook.db;

import com.valnotro.ebook.base.MyApp;

/**
 * 数据库管理，单例。第一次使用时用MyApp打开数据库
 */
public class DaoManager {

    private static final String DB_NAME = "valnotro.db";

    private static DaoManager instance;

    private DaoSession daoSession;

    private DaoManager() {
        // newDevSession drops and recreates every table when the schema version changes, so cached
        // rows are lost on upgrade.
        daoSession = DaoMaster.newDevSession(MyApp.get(), DB_NAME);
    }

    public static synchronized DaoManager getInstance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }
}

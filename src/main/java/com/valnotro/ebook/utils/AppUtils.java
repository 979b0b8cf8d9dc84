/*
 * Builds paths under the app's files and cache directories through the app-wide context from
 * MyApp, empties the cache directory, reads the installed version and builds an APK install
 * intent. getInstallIntent relies on getFileUri to pass the file as a FileProvider content
 * address. getAppInfo packs the version into an AppInfo holder and returns null when the lookup
 * fails.
 */
package com.valnotro.ebook.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.valnotro.ebook.base.MyApp;

import java.io.File;

/**
 * App 目录、版本信息、安装
 */
public class AppUtils {

    /**
     * A directory under the app's files dir, created if missing.
     */
    public static String getFilesDir(String name) {
        File dir = new File(MyApp.get().getFilesDir(), name);
        // mkdirs also returns false when the directory already exists, so its result is not used
        // and the path is returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getCacheDir() {
        return MyApp.get().getCacheDir().getAbsolutePath();
    }

    /**
     * 清除缓存目录下的所有文件，目录本身保留
     */
    public static void clearCacheDir() {
        // listFiles gives null when the directory can't be listed, which counts as nothing to
        // delete; FileUtils.delete removes subdirectories recursively.
        File[] files = MyApp.get().getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) {
                FileUtils.delete(file);
            }
        }
    }

    /**
     * Version name and code of the installed app.
     */
    public static AppInfo getAppInfo(Context context) {
        try {
            // Flag 0 asks for no extra package data, since only versionName and versionCode are
            // read.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new AppInfo(pi.versionName, pi.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 安装apk
     */
    public static Intent getInstallIntent(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(getFileUri(apk), "application/vnd.android.package-archive");
        // Started with a non-activity context from a pool thread.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    /**
     * A file handed to another app goes as a content:// address of the manifest's FileProvider.
     */
    public static Uri getFileUri(File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the paths the provider
        // is configured to share.
        return FileProvider.getUriForFile(MyApp.get(), "com.valnotro.ebook.fileprovider", file);
    }

    public static class AppInfo {
        private String versionName;
        private int versionCode;

        public AppInfo(String versionName, int versionCode) {
            this.versionName = versionName;
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }
    }
}

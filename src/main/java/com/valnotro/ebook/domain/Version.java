/*
 * Describes one app release: a numeric code, a name, change notes and the installer's file name
 * rather than a full address.
 */
package com.valnotro.ebook.domain;

/**
 * 版本信息
 */
public class Version {

    private int versionCode;
    private String versionName;
    private String changeLog;  //更新说明
    private String updateUrl;  //安装包文件名

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }
}

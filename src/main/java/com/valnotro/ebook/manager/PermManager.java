/*
 * Holds only a nested one-method listener type, with no state or logic of its own.
 */
package com.valnotro.ebook.manager;

/**
 * 权限
 */
public class PermManager {

    //权限申请通过的回调
    public interface PermissionListener {
        void onAgree();
    }
}

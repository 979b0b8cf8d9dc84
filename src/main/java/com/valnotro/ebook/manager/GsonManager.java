/*
 * Holds one shared Gson instance that every caller gets through get().
 */
package com.valnotro.ebook.manager;

import com.google.gson.Gson;

/**
 * 全局Gson，也用于Retrofit的解析
 */
public class GsonManager {

    private static Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}

/*
 * Holds one process-wide LruCache for an epublib Book. save always stores under the fixed key
 * BOOK, so each save replaces the previous book, and callers must pass BOOK to get it back.
 */
package com.gallelio.util;

import android.support.v4.util.LruCache;

import nl.siegmann.epublib.domain.Book;

public class LruManager {
    public static final String BOOK = "book";

    private static LruManager instance = new LruManager();
    private LruCache<String, Object> lruCache = null;
    private LruManager() {
        // 找到最大缓存值
        int maxCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // 设置总容量为最大缓存值
        lruCache = new LruCache<String, Object>(maxCacheSize);

    }
    public static LruManager getInstance() {
        return instance;
    }
    //保存书籍到缓存
    public void save(Book book) {
        lruCache.put(BOOK, book);
    }

    //通过key从缓存中取出书籍
    public Book get(String key) {
        // Returns null when nothing is stored under the key.
        return (Book) lruCache.get(key);
    }
}

/*
 * Row of the DATA_CACHE table: a cached string stored under a unique key, plus its SQLite row id.
 */
package com.valnotro.ebook.domain;

/**
 * 数据缓存，greenDAO实体(表DATA_CACHE)，key唯一
 */
public class DataCache {

    private Long id;
    private String key;
    private String data;

    public DataCache() {

    }

    /**
     * Leaves id null, so an insert lets SQLite choose the row id and
     * DataCacheDao.updateKeyAfterInsert writes it back.
     */
    public DataCache(String key, String data) {
        this.key = key;
        this.data = data;
    }

    public DataCache(Long id, String key, String data) {
        this.id = id;
        this.key = key;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}

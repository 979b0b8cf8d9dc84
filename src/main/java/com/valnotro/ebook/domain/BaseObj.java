package com.valnotro.ebook.domain;

import java.io.Serializable;

/**
 * Common fields of the server's objects. Serializable only, so that they travel as Intent extras.
 */
public class BaseObj implements Serializable {

    private String id;
    private long createdAt;  //创建时间(毫秒)
    private long updatedAt;  //更新时间(毫秒)

    public BaseObj() {

    }

    public BaseObj(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }
}

/*
 * Plain value object for one bookmark: where in a book it sits, when it was made and a short
 * preview text, plus fields kept for syncing with the server. Only the id and the sync fields have
 * setters; the rest are fixed by the constructor.
 */
package com.gallelio.model;

/**
 * A bookmark on a page of a book. markId is the server's id, status -1 means deleted there.
 */
public class Bookmark {

    private String id;
    private String bookId;
    private int page;
    /**
     * Position within the page; FolioActivity treats a section as one page and always stores 0.
     */
    private int current;
    /**
     * Number of pages the book had when the bookmark was made.
     */
    private int total;
    private long date;
    /**
     * Preview text shown in the bookmark list; FolioActivity stores the first 20 characters of the
     * page text.
     */
    private String content;
    private String markId;
    private long createdAt;
    private long updatedAt;
    private int status;

    public Bookmark() {
    }

    public Bookmark(String id, String bookId, int page, int current, int total, long date, String content, String markId, long createdAt, long updatedAt, int status) {
        this.id = id;
        this.bookId = bookId;
        this.page = page;
        this.current = current;
        this.total = total;
        this.date = date;
        this.content = content;
        this.markId = markId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public int getPage() {
        return page;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }

    public long getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getMarkId() {
        return markId;
    }

    public void setMarkId(String markId) {
        this.markId = markId;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}

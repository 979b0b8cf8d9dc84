/*
 * Request body for a note or bookmark: the product it belongs to, its JSON and a timestamp.
 */
package com.valnotro.ebook.domain.request;

/**
 * 笔记/书签请求。content为笔记或书签的JSON
 */
public class NoteRequest {

    private String productId;
    private String content;
    private long timestamp;

    public NoteRequest(String productId, String content, long timestamp) {
        this.productId = productId;
        this.content = content;
        this.timestamp = timestamp;
    }
}

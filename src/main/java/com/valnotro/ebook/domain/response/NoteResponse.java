/*
 * Note or bookmark as returned by the server, carrying its JSON content, a status, and BaseObj's
 * id and timestamps.
 */
package com.valnotro.ebook.domain.response;

import com.valnotro.ebook.domain.BaseObj;

/**
 * 笔记/书签。content为提交时的JSON，status为-1表示已删除
 */
public class NoteResponse extends BaseObj {

    private String content;
    private int status;

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}

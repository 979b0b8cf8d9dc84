/*
 * Error body from the server: a numeric code and a message text.
 */
package com.valnotro.ebook.domain.response;

/**
 * 错误信息，也是每个4xx响应的内容
 */
public class ErrorResponse {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

/*
 * Result of a file upload, holding the stored file's name.
 */
package com.valnotro.ebook.domain.response;

/**
 * 上传结果，fileUrl为文件名
 */
public class UploadResponse {

    private String fileUrl;

    public String getFileUrl() {
        return fileUrl;
    }
}

/*
 * Forum post with text, optional images and an optional video with its thumbnail; the author is
 * referenced by creatorId rather than embedded as a User.
 */
package com.valnotro.ebook.domain;

/**
 * 论坛动态
 */
public class Moment extends BaseObj {

    private String creatorId;
    private String content;
    private String imageFiles;  //图片文件名，逗号分隔
    private String videoFile;
    private String videoThumbnail;

    public String getCreatorId() {
        return creatorId;
    }

    public String getContent() {
        return content;
    }

    public String getImageFiles() {
        return imageFiles;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public String getVideoThumbnail() {
        return videoThumbnail;
    }
}

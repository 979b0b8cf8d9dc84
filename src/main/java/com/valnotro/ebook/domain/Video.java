/*
 * Video to play, where url is a remote address or, through the one-argument constructor, a local
 * file path; expiration then stays 0.
 */
package com.valnotro.ebook.domain;

import java.io.Serializable;

/**
 * 视频。url为播放地址，本地视频为文件路径
 */
public class Video implements Serializable {

    private String url;
    private long expiration;  //过期时间(毫秒)

    public Video() {

    }

    public Video(String localPath) {
        this.url = localPath;
    }

    public String getUrl() {
        return url;
    }

    public long getExpiration() {
        return expiration;
    }
}

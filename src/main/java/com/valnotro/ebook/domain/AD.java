/*
 * Holds one launch advertisement: its image and the id of the article or product it leads to,
 * chosen by type.
 */
package com.valnotro.ebook.domain;

import java.io.Serializable;

/**
 * 启动广告
 */
public class AD implements Serializable {

    private int type;  //0为文章，其他为产品
    private String adImage;  //广告图片
    private String itemId;  //文章或产品id

    public int getType() {
        return type;
    }

    public String getAdImage() {
        return adImage;
    }

    public String getItemId() {
        return itemId;
    }
}

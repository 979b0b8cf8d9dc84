/*
 * Server news article with a title and a main image; the id and timestamps come from BaseObj.
 */
package com.valnotro.ebook.domain;

/**
 * 新闻文章，也用作首页轮播图
 */
public class Article extends BaseObj {

    private String title;  //标题
    private String mainImage;  //主图

    public String getTitle() {
        return title;
    }

    public String getMainImage() {
        return mainImage;
    }
}

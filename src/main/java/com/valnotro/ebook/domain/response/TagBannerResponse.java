/*
 * Home page data: the category tags and the articles shown as banner slides.
 */
package com.valnotro.ebook.domain.response;

import com.valnotro.ebook.domain.Article;
import com.valnotro.ebook.domain.Tag;

import java.util.List;

/**
 * 分类和轮播图
 */
public class TagBannerResponse {

    private List<Tag> tags;
    private List<Article> banners;

    public List<Tag> getTags() {
        return tags;
    }

    public List<Article> getBanners() {
        return banners;
    }
}

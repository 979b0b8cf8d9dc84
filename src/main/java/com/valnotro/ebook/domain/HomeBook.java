/*
 * Pairs one Tag with the books listed under it on the store home page.
 */
package com.valnotro.ebook.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 书城首页的一个分类及其书籍
 */
public class HomeBook {

    private Tag tag;
    /**
     * Starts empty, never null; getProductList returns this same list, so additions made through
     * it land here.
     */
    private List<Product> productList = new ArrayList<>();

    public HomeBook(Tag tag) {
        this.tag = tag;
    }

    public Tag getTag() {
        return tag;
    }

    public List<Product> getProductList() {
        return productList;
    }
}

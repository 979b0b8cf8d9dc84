/*
 * Holds one chapter entry, with only its title.
 */
package com.valnotro.ebook.domain;

/**
 * 书籍目录中的一章，由Product.chapterInfo解析
 */
public class Catalog {

    private String title;  //章节标题

    public String getTitle() {
        return title;
    }
}

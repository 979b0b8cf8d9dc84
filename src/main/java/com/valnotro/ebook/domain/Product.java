/*
 * Holds one catalogue item's data: pricing, file paths, list and banner ordering, and flags such
 * as video, preview, favourite and bookshelf. It is a plain bean extending BaseObj. Its only logic
 * concerns price: isFree and the TextView overload of setPrice both compare price with zero, and
 * the view method also decides whether to show the original price beside it.
 */
package com.valnotro.ebook.domain;

import android.widget.TextView;

import java.math.BigDecimal;

public class Product extends BaseObj {

    private String tagId;  //分类id
    private String mainImage;  //主图
    private String chapterInfo;  //章节信息
    private String desc;  //介绍说明
    private long publicationDate;
    private String filePath;
    private String previewFilePath;
    private String memo;
    /**
     * Must be set before isFree or setPrice(TextView, TextView) runs, since both call compareTo on
     * it and throw NullPointerException on null.
     */
    private BigDecimal price;
    /**
     * When null or equal to price, the view method leaves the original-price view untouched.
     */
    private BigDecimal originalPrice;  //原价
    private String parentId;  //父级id
    private String creatorId;  //创建人id
    private String number;  //资料编号
    private String title;  //标题
    private String intro;  //编辑推荐
    private String isbn;
    private String author;  //作者
    private String publisher;
    /**
     * Plain ints such as year and chapter default to 0 until set, so an unset value cannot be told
     * apart from a real 0.
     */
    private int year;
    private int chapter;
    private int idx;   //排序
    private int bannerIdx;  //banner排序
    private int videoLength;  //视频时长
    private boolean inBanner;  //是否显示在banner里
    private boolean isVideo;  //是否视频
    private boolean isPreview;  //是否可试读
    private boolean isSelector;
    private boolean favorite;
    private boolean isPublic;  //是否可以公开获取
    private boolean recommend;  //是否推荐
    private boolean inBookshelf;  //是否在书架里

    /**
     * Shows the free label when price compares equal to zero, so 0 and 0.00 both count as free.
     * Otherwise it formats price with two decimals, e.g. 12.5 becomes ￥12.50. It writes the
     * original price only when that is non-null and differs. In every other case the second view
     * keeps whatever text it had.
     */
    public void setPrice(TextView textView, TextView originalPriceTextView) {
        if (price.compareTo(BigDecimal.ZERO) == 0) {
            textView.setText("免费");
        } else {
            textView.setText(String.format("￥%.2f", price));
            // compareTo ignores scale, so a price of 10 and an original price of 10.00 count as
            // equal and no original price is shown.
            if (originalPrice != null && price.compareTo(originalPrice) != 0) {
                originalPriceTextView.setText(String.format("￥%.2f", originalPrice));
            }
        }
    }

    /**
     * Uses the same scale-insensitive zero test as the display method, so both agree on which
     * items are free.
     */
    public boolean isFree() {
        return price.compareTo(BigDecimal.ZERO) == 0 ? true : false;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPreviewFilePath() {
        return previewFilePath;
    }

    public void setPreviewFilePath(String previewFilePath) {
        this.previewFilePath = previewFilePath;
    }

    public String getChapterInfo() {
        return chapterInfo;
    }

    public void setChapterInfo(String chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(int videoLength) {
        this.videoLength = videoLength;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public boolean isSelector() {
        return isSelector;
    }

    public void setSelector(boolean selector) {
        isSelector = selector;
    }

    public boolean isInBanner() {
        return inBanner;
    }

    public void setInBanner(boolean inBanner) {
        this.inBanner = inBanner;
    }

    public BigDecimal getPrice() {
        return price;
    }

    /**
     * Overloads the view-filling setPrice; this one only stores the value, and null here makes
     * isFree and the view method throw later.
     */
    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getChapter() {
        return chapter;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }

    public String getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getMainImage() {
        return mainImage;
    }

    public void setMainImage(String mainImage) {
        this.mainImage = mainImage;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getBannerIdx() {
        return bannerIdx;
    }

    public void setBannerIdx(int bannerIdx) {
        this.bannerIdx = bannerIdx;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public long getPublicationDate() {
        return publicationDate;
    }

    public void setPublicationDate(long publicationDate) {
        this.publicationDate = publicationDate;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean video) {
        isVideo = video;
    }

    public boolean isPreview() {
        return isPreview;
    }

    public void setPreview(boolean preview) {
        isPreview = preview;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        isPublic = aPublic;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public boolean isInBookshelf() {
        return inBookshelf;
    }

    public void setInBookshelf(boolean inBookshelf) {
        this.inBookshelf = inBookshelf;
    }
}

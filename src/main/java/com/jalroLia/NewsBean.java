/*
 * Holds one news item's fields as strings, plus a list of image URLs, behind plain getters and
 * setters; NewsInfoAdapter reads them to fill a row.
 */
package com.jalroLia;

import java.util.List;

/**新闻资讯Bean
 *
 */
public class   NewsBean {
    private String id;
    private String title;
    private String contents;
    private String shopName;
    private String shopImg;
    /**
     * Accessed through getCreatedate and setCreatedate, whose spelling differs from the field
     * name.
     */
    private String createDate;
    private String newsType;
    private String newsUrl;
    /**
     * Kept as text; NewsInfoAdapter puts it straight into a TextView, so no number parsing
     * happens.
     */
    private String seeCount;
    /**
     * Read and written through getNewsImg and setNewsImg; NewsInfoAdapter picks its image layout
     * from this list's size, treating null like an empty list.
     */
    private List<String> newsImgs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreatedate() {
        return createDate;
    }

    public void setCreatedate(String createdate) {
        this.createDate = createdate;
    }

    public String getNewsType() {
        return newsType;
    }

    public void setNewsType(String newsType) {
        this.newsType = newsType;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getSeeCount() {
        return seeCount;
    }

    public void setSeeCount(String seeCount) {
        this.seeCount = seeCount;
    }

    public List<String> getNewsImg() {
        return newsImgs;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getNewsImg.
     */
    public void setNewsImg(List<String> newsImg) {
        newsImgs = newsImg;
    }


}

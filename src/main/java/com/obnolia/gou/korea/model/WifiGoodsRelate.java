/*
 * Read-only related item on the WiFi screen: name, image, promotional price, a page code as a raw
 * int and a category id. The getters return the stored values, and this class does not map
 * relatedPage to any screen.
 */
package com.obnolia.gou.korea.model;

/**
 * WiFi 服务页的关联推荐项（related/get 的 list）。
 */
public class WifiGoodsRelate {

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    /** 促销价 **/
    private double promotePrice;

    /** 点击后打开的页面 **/
    private int relatedPage;

    /** 分类id **/
    private int categoryId;

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public double getPromotePrice() {
        return promotePrice;
    }

    public int getRelatedPage() {
        return relatedPage;
    }

    public int getCategoryId() {
        return categoryId;
    }
}

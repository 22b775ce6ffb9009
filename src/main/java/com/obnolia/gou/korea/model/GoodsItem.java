/*
 * Read-only product card data for lists, with current, original and promotional prices as doubles
 * beside a comparison name and a comparison price held as text. Nothing in the class assigns the
 * fields, so instances get their values from outside it. Every getter returns the stored value
 * unchanged: null for string fields never filled and 0 for numeric ones.
 */
package com.obnolia.gou.korea.model;

/**
 * 商品列表（首页、分类、品牌、搜索、相关商品等）中的商品。
 * The comparison price is a string, as in Comparison.
 */
public class GoodsItem {

    /** 商品Id **/
    private int id;

    /** 类别 **/
    private int category;

    /** 名称 **/
    private String name;

    /** 现价 **/
    private double price;

    /** 原价 **/
    private double oldPrice;

    /** 促销价 **/
    private double promotePrice;

    /** 列表图片 **/
    private String listImg;

    /** 图片 **/
    private String img;

    /** 活动名称 **/
    private String activityName;

    /** 比价名称 **/
    private String comparisonName;

    /** 比价价格 **/
    private String comparisonPrice;

    /** 配送方式 **/
    private String deliveryMode;

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public double getPromotePrice() {
        return promotePrice;
    }

    public String getListImg() {
        return listImg;
    }

    public String getImg() {
        return img;
    }

    public String getActivityName() {
        return activityName;
    }

    public String getComparisonName() {
        return comparisonName;
    }

    /**
     * Returns text, not a number, so a caller that computes with it must parse it and handle text
     * that is not numeric.
     */
    public String getComparisonPrice() {
        return comparisonPrice;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }
}

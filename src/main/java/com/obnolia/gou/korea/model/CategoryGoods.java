/*
 * Read-only item of a category's product list: id, name, image, promotion price, activity name,
 * number sold and delivery mode; only getters exist, so values arrive through deserialization and
 * unset ones read null or 0.
 */
package com.obnolia.gou.korea.model;

/**
 * 分类商品列表中的商品。
 */
public class CategoryGoods {

    /** 商品Id **/
    private int id;

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    /** 促销价 **/
    private double promotePrice;

    /** 活动名称 **/
    private String activityName;

    /** 已售数量 **/
    private int saleNum;

    /** 配送方式 **/
    private String deliveryMode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public double getPromotePrice() {
        return promotePrice;
    }

    public String getActivityName() {
        return activityName;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getDeliveryMode() {
        return deliveryMode;
    }
}

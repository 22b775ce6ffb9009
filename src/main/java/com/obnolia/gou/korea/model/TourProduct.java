/*
 * Read-only tour list entry: id, name, promotional price as a double, sold count and list image.
 * The fields are filled from outside the class and the getters return them unchanged.
 */
package com.obnolia.gou.korea.model;

/**
 * 旅游产品列表项。
 */
public class TourProduct {

    /** 产品id **/
    private int id;

    /** 名称 **/
    private String name;

    /** 促销价 **/
    private double promotePrice;

    /** 已售数量 **/
    private int saleNum;

    /** 列表图片 **/
    private String listImg;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPromotePrice() {
        return promotePrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public String getListImg() {
        return listImg;
    }
}

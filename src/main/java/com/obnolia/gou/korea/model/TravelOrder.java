/*
 * Read-only row for a tour or bus order: ids, status, item name and image, unit price, count,
 * amount paid and travel date as text. price and payPrice are separate doubles and nothing here
 * derives one from the other, so payPrice need not equal price times num.
 */
package com.obnolia.gou.korea.model;

/**
 * 旅游 / 机场大巴订单列表项。
 */
public class TravelOrder {

    /** 订单id **/
    private int orderId;

    /** 订单号 **/
    private String orderNum;

    /** 订单状态 **/
    private int status;

    /** 商品名称 **/
    private String name;

    /** 商品图片 **/
    private String img;

    /** 单价 **/
    private double price;

    /** 数量 **/
    private int num;

    /** 实付金额 **/
    private double payPrice;

    /** 出行日期 **/
    private String tourDate;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }

    public double getPayPrice() {
        return payPrice;
    }

    public String getTourDate() {
        return tourDate;
    }
}

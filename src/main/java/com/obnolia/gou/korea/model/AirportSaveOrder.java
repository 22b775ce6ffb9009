/*
 * Read-only row of the luggage storage order list: order id and number, status code, item name and
 * image, unit price, amount paid, quantity and days. Only getters exist, so values arrive through
 * deserialization or reflection, and unset fields read null or 0.
 */
package com.obnolia.gou.korea.model;

/**
 * 行李寄存订单列表项。
 */
public class AirportSaveOrder {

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

    /** 实付金额 **/
    private double payPrice;

    /** 数量 **/
    private int num;

    /** 天数 **/
    private int days;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * A raw int code; this class gives it no meaning or text.
     */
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

    public double getPayPrice() {
        return payPrice;
    }

    public int getNum() {
        return num;
    }

    public int getDays() {
        return days;
    }
}

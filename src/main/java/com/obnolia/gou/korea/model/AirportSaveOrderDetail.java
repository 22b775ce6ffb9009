/*
 * Read-only detail of one luggage storage order: it repeats the list row's fields and adds pickup
 * time, phone and address, the return flight, the contact, the shop, the operation and order times
 * and an airport map. Every field has only a getter, so values arrive through deserialization or
 * reflection, and fields left unset read null or 0.
 */
package com.obnolia.gou.korea.model;

/**
 * 行李寄存订单详情。
 */
public class AirportSaveOrderDetail {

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

    /** 取件时间 **/
    private String pickupTime;

    /** 取件电话 **/
    private String phone;

    /** 取件地址 **/
    private String pickupAddress;

    /** 回程日期 **/
    private String returnDate;

    /** 回程时间 **/
    private String returnTime;

    /** 回程机场 **/
    private String returnAirport;

    /** 回程航班号 **/
    private String returnFlightno;

    /** 联系人 **/
    private String contact;

    /** 联系手机号 **/
    private String mobile;

    /** 店铺名称 **/
    private String shopName;

    /** 店铺电话 **/
    private String shopPhone;

    /** 操作时间 **/
    private String operateTime;

    /** 下单时间 **/
    private String entrydate;

    /** 机场地图 **/
    private String airportMap;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    /**
     * The same raw status code as in the list row; nothing here maps it to text.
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

    /**
     * Pickup and return dates and times are plain strings kept exactly as received, with no
     * parsing.
     */
    public String getPickupTime() {
        return pickupTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public String getReturnAirport() {
        return returnAirport;
    }

    public String getReturnFlightno() {
        return returnFlightno;
    }

    /**
     * The customer's contact name and mobile, separate from the shop name and phone below.
     */
    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public String getOperateTime() {
        return operateTime;
    }

    /**
     * The time the order was placed; operateTime is a separate operation time.
     */
    public String getEntrydate() {
        return entrydate;
    }

    public String getAirportMap() {
        return airportMap;
    }
}

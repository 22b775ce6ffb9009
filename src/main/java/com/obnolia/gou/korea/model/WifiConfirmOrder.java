/*
 * Gathers a WiFi rental order as it is filled in: item name and prices, contact, arrival and
 * return flight legs, hotel, quantity, delivery option, coupons and remarks. Every field has a
 * setter that stores its argument unchecked, so the object can be built up field by field and
 * passed along as a Serializable extra. Dates, times and flight numbers are plain strings. No
 * format is enforced, and nothing checks that the return comes after the arrival.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * WiFi 下单信息，随 Intent 在填写页和确认订单页间传递。
 */
public class WifiConfirmOrder implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 商品名称 **/
    private String name;

    /** 原价 **/
    private double defaultPrice;

    /** 促销价 **/
    private double promotePrice;

    /** 联系人 **/
    private String contact;

    /** 联系手机号 **/
    private String mobile;

    /** 去程日期 **/
    private String arriveDate;

    /** 去程到达时间 **/
    private String arriveTime;

    /** 去程航班号 **/
    private String arriveFlightno;

    /** 去程机场 **/
    private String arriveAirport;

    /** 去程机场id **/
    private int arriveAirportId;

    /** 回程日期 **/
    private String returnDate;

    /** 回程时间 **/
    private String returnTime;

    /** 回程航班号 **/
    private String returnFlightno;

    /** 回程机场 **/
    private String returnAirport;

    /** 回程机场id **/
    private int returnAirportId;

    /** 酒店名称 **/
    private String hotelName;

    /** 酒店电话 **/
    private String hotelPhone;

    /** 酒店地址 **/
    private String hotelAddress;

    /** 数量 **/
    private int quantity;

    /** 配送方式id **/
    private int deliveryId;

    /** 优惠券id **/
    private String couponsId;

    /** 优惠券数量 **/
    private String couponsNum;

    /** 备注 **/
    private String comments;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDefaultPrice(double defaultPrice) {
        this.defaultPrice = defaultPrice;
    }

    public double getPromotePrice() {
        return promotePrice;
    }

    public void setPromotePrice(double promotePrice) {
        this.promotePrice = promotePrice;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getArriveDate() {
        return arriveDate;
    }

    /**
     * Arrival date and arrival time are separate strings with no format enforced; nothing here
     * combines or compares them.
     */
    public void setArriveDate(String arriveDate) {
        this.arriveDate = arriveDate;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public String getArriveFlightno() {
        return arriveFlightno;
    }

    public void setArriveFlightno(String arriveFlightno) {
        this.arriveFlightno = arriveFlightno;
    }

    public String getArriveAirport() {
        return arriveAirport;
    }

    public void setArriveAirport(String arriveAirport) {
        this.arriveAirport = arriveAirport;
    }

    public int getArriveAirportId() {
        return arriveAirportId;
    }

    /**
     * arriveAirportId is kept beside arriveAirport through separate setters. When the airport
     * changes, both must be set, or the name and the id will disagree.
     */
    public void setArriveAirportId(int arriveAirportId) {
        this.arriveAirportId = arriveAirportId;
    }

    public String getReturnDate() {
        return returnDate;
    }

    public void setReturnDate(String returnDate) {
        this.returnDate = returnDate;
    }

    public String getReturnTime() {
        return returnTime;
    }

    public void setReturnTime(String returnTime) {
        this.returnTime = returnTime;
    }

    public String getReturnFlightno() {
        return returnFlightno;
    }

    public void setReturnFlightno(String returnFlightno) {
        this.returnFlightno = returnFlightno;
    }

    public String getReturnAirport() {
        return returnAirport;
    }

    public void setReturnAirport(String returnAirport) {
        this.returnAirport = returnAirport;
    }

    public int getReturnAirportId() {
        return returnAirportId;
    }

    /**
     * As with the arrival pair, the return airport name and its id must be set together to stay
     * matched.
     */
    public void setReturnAirportId(int returnAirportId) {
        this.returnAirportId = returnAirportId;
    }

    public String getHotelName() {
        return hotelName;
    }

    /**
     * Name, phone and address are the same three values Hotel holds, stored here as flat strings.
     * This class neither copies from nor copies to a Hotel.
     */
    public void setHotelName(String hotelName) {
        this.hotelName = hotelName;
    }

    public String getHotelPhone() {
        return hotelPhone;
    }

    public void setHotelPhone(String hotelPhone) {
        this.hotelPhone = hotelPhone;
    }

    public String getHotelAddress() {
        return hotelAddress;
    }

    public void setHotelAddress(String hotelAddress) {
        this.hotelAddress = hotelAddress;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * No lower bound is checked, so 0 or a negative quantity is stored as is.
     */
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDeliveryId() {
        return deliveryId;
    }

    /**
     * Stores the chosen delivery option's id as a plain int; no lookup is done, so an id not among
     * the offered options is kept anyway.
     */
    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    public String getCouponsId() {
        return couponsId;
    }

    /**
     * Coupon id and coupon count are text; nothing here parses them or checks that they match.
     */
    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getCouponsNum() {
        return couponsNum;
    }

    public void setCouponsNum(String couponsNum) {
        this.couponsNum = couponsNum;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}

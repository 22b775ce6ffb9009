/*
 * Carries an airport luggage order form between screens: contact details, shop, return flight
 * details, item name, prices, quantity, delivery option and coupons. Every field has a plain
 * setter that stores its argument with no checks, so null, negative or mismatched values pass
 * through unchanged. The object is Serializable with a fixed version id, so it can be put into an
 * Intent and read back on the confirm step.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 送全球机场（行李寄存）下单参数，随 Intent 传到确认订单页。
 */
public class SubmitAirportSave implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 联系人 **/
    private String contact;

    /** 联系手机号 **/
    private String mobile;

    /** 店铺名称 **/
    private String shopName;

    /** 店铺电话 **/
    private String shopPhone;

    /** 备注 **/
    private String comments;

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

    /** 原价 **/
    private double defaultPrice;

    /** 促销价 **/
    private double promotePrice;

    /** 商品名称 **/
    private String name;

    /** 数量 **/
    private int quantity;

    /** 配送方式id **/
    private int deliveryId;

    /** 优惠券id **/
    private String couponsId;

    /** 优惠券数量 **/
    private String couponsNum;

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

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getShopPhone() {
        return shopPhone;
    }

    public void setShopPhone(String shopPhone) {
        this.shopPhone = shopPhone;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Return date and return time are separate strings; no format is enforced and nothing combines
     * them here.
     */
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

    /**
     * The id is paired with returnAirport, but the two are set by separate calls. A caller
     * changing the airport must set both, or the name and the id will disagree.
     */
    public int getReturnAirportId() {
        return returnAirportId;
    }

    public void setReturnAirportId(int returnAirportId) {
        this.returnAirportId = returnAirportId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * No lower bound is checked, so 0 or a negative count is stored as is.
     */
    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(int deliveryId) {
        this.deliveryId = deliveryId;
    }

    /**
     * Coupon id and coupon count are both kept as text; nothing here parses them or checks that
     * they agree with each other.
     */
    public String getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(String couponsId) {
        this.couponsId = couponsId;
    }

    public String getCouponsNum() {
        return couponsNum;
    }

    public void setCouponsNum(String couponsNum) {
        this.couponsNum = couponsNum;
    }
}

/*
 * Mutable tour order form: product id, travel date text, contact, phone, count, remark, and a
 * coupon id and coupon count as strings. Each setter stores its argument unchecked, so the object
 * can be filled field by field in any order.
 */
package com.obnolia.gou.korea.model;

/**
 * 旅游产品下单参数。
 */
public class SubmitTour {

    /** 旅游产品id **/
    private int tourProductId;

    /** 出行日期 **/
    private String tourDate;

    /** 联系人 **/
    private String contact;

    /** 联系手机号 **/
    private String mobile;

    /** 数量 **/
    private int num;

    /** 备注 **/
    private String comments;

    /** 优惠券id **/
    private String couponsId;

    /** 优惠券数量 **/
    private String couponsNum;

    public int getTourProductId() {
        return tourProductId;
    }

    public void setTourProductId(int tourProductId) {
        this.tourProductId = tourProductId;
    }

    public String getTourDate() {
        return tourDate;
    }

    /**
     * The date is free text; no format is checked here.
     */
    public void setTourDate(String tourDate) {
        this.tourDate = tourDate;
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

    public int getNum() {
        return num;
    }

    /**
     * num is not validated; 0 or a negative value is kept.
     */
    public void setNum(int num) {
        this.num = num;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCouponsId() {
        return couponsId;
    }

    /**
     * Both coupon fields are strings, so a value that is not a number is held without error;
     * converting it is left to whoever reads it.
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
}

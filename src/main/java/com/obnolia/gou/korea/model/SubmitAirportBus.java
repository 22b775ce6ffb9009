/*
 * Read-only airport bus order form: contact, phone, ride date as text, count and remark, plus a
 * coupon id and a coupon count. Both coupon values are strings. No method assigns the fields, so
 * their values come from outside the class.
 */
package com.obnolia.gou.korea.model;

/**
 * 机场大巴下单参数。
 */
public class SubmitAirportBus {

    /** 联系人 **/
    private String contact;

    /** 联系手机号 **/
    private String mobile;

    /** 乘车日期 **/
    private String tourDate;

    /** 数量 **/
    private int num;

    /** 备注 **/
    private String comments;

    /** 优惠券id **/
    private String couponsId;

    /** 优惠券数量 **/
    private String couponsNum;

    public String getContact() {
        return contact;
    }

    public String getMobile() {
        return mobile;
    }

    public String getTourDate() {
        return tourDate;
    }

    public int getNum() {
        return num;
    }

    public String getComments() {
        return comments;
    }

    public String getCouponsId() {
        return couponsId;
    }

    public String getCouponsNum() {
        return couponsNum;
    }
}

/*
 * Carries the contact and both flight legs of the default address between the order confirmation
 * and edit screens inside an Intent, which needs it to be Serializable. Each leg has a date, time,
 * flight number, airport name and airport id; a separate flight number and a remark come on top.
 * Fields are plain values with no checks, so strings may be null and ids default to 0.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 联系人与往返航班信息（默认地址），随 Intent 在确认订单和编辑页间传递。
 */
public class Address implements Serializable {

    /**
     * Fixed serialization version; changing it makes copies written under the old value fail to
     * read back.
     */
    private static final long serialVersionUID = 1L;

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

    /** 航班号 **/
    private String flightNo;

    /** 备注 **/
    private String comments;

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

    /**
     * Dates and times are kept as text in whatever form the screens set; nothing here parses or
     * compares them.
     */
    public String getArriveDate() {
        return arriveDate;
    }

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

    /**
     * Airport ids are ints, so an address with no airport chosen reads 0.
     */
    public int getArriveAirportId() {
        return arriveAirportId;
    }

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

    public void setReturnAirportId(int returnAirportId) {
        this.returnAirportId = returnAirportId;
    }

    /**
     * Kept independent of the per-leg flight numbers; setting one does not change the others.
     */
    public String getFlightNo() {
        return flightNo;
    }

    public void setFlightNo(String flightNo) {
        this.flightNo = flightNo;
    }

    public String getComments() {
        return comments;
    }
}

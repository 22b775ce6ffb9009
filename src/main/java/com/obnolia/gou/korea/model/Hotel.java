/*
 * Mutable hotel name, phone and address, each a string stored exactly as given, null included. It
 * is Serializable with a fixed version id so it can be carried between screens.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 入住酒店信息，随 Intent 传递。
 */
public class Hotel implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 酒店名称 **/
    private String hotelName;

    /** 酒店电话 **/
    private String hotelPhone;

    /** 酒店地址 **/
    private String hotelAddress;

    public String getHotelName() {
        return hotelName;
    }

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
}

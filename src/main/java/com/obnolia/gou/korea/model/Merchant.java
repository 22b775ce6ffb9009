/*
 * Mutable record of a shop's name, address, phone and coordinates. lat and lng are plain doubles
 * stored with no range check and default to 0 when never set, so an unset position cannot be told
 * apart from a real 0.
 */
package com.obnolia.gou.korea.model;

/**
 * 线下商户（免税店）。
 */
public class Merchant {

    /** 名称 **/
    private String name;

    /** 地址 **/
    private String address;

    /** 电话 **/
    private String phone;

    /** 纬度 **/
    private double lat;

    /** 经度 **/
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}

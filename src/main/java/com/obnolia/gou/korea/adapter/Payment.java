/*
 * Plain holder for one payment choice on the payment screen: an id that PaymentAdapter compares
 * against its selectedId to place the check mark, plus an icon resource, a name, a description and
 * a default flag, all filled through setters.
 */
package com.obnolia.gou.korea.adapter;

/**
 * 支付方式：支付页列表中的一项（图标、名称、说明）。
 */
public class Payment {

    /** 支付方式id（1支付宝客户端 2支付宝网页 3微信） **/
    private int id;

    /** 图标资源id **/
    private int resid;

    /** 名称 **/
    private String name;

    /** 说明 **/
    private String info;

    /** 是否默认 **/
    private boolean isDefault;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
}

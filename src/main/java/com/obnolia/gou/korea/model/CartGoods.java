/*
 * One cart item: id, name, image, unit price, quantity, a checked flag and an error message; it is
 * Serializable and holds no logic.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 购物车中的一件商品；checked 为 1 表示勾选，error 非空表示该商品不能购买。
 */
public class CartGoods implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 商品Id **/
    private int id;

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    /** 单价 **/
    private double price;

    /** 数量 **/
    private int quantity;

    /** 是否勾选(1 勾选, 0 未勾选) **/
    private int checked;

    /** 错误信息 **/
    private String error;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Price of one piece, not of the line; with quantity 2 at 12.5 the line comes to 25.0.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * 1 means checked and 0 unchecked; as an int, any other value passes through unchanged.
     */
    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    /**
     * Non-empty means the item cannot be bought; this class has no setter for it.
     */
    public String getError() {
        return error;
    }
}

/*
 * Read-only line of a product order with id, name, image, paid price and quantity, filled from
 * outside the class. It is Serializable because GoodsOrder keeps a list of these and is itself
 * serialized.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 商品订单中的一件商品；买价为 0 或以下表示赠品。
 */
public class GoodsList implements Serializable {

    /**
     * Fixed serial version; changing it makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 商品Id **/
    private int goodsId;

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    /** 购买价 **/
    private double buyPrice;

    /** 数量 **/
    private int quantity;

    public int getGoodsId() {
        return goodsId;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public double getBuyPrice() {
        return buyPrice;
    }

    public int getQuantity() {
        return quantity;
    }
}

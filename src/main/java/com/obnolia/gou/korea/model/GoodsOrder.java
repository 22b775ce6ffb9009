/*
 * Read-only order summary plus its goods lines; category and status are returned as raw ints with
 * no mapping in this class. Serializing an order also serializes each GoodsList in goodsList,
 * which is why that class is Serializable too.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品订单列表项，随 Intent 传给评价页。
 */
public class GoodsOrder implements Serializable {

    /**
     * Fixed serial version; changing it makes earlier serialized orders unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 订单id **/
    private int orderId;

    /** 订单号 **/
    private String orderNum;

    /** 订单类别（1商品 2旅游 3wifi 4机场 6精品） **/
    private int category;

    /** 订单状态 **/
    private int status;

    /** 商品总数 **/
    private int goodsNum;

    /** 重量(kg) **/
    private double weight;

    /** 总价 **/
    private double totalPrice;

    /** 商品列表 **/
    private List<GoodsList> goodsList;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public int getCategory() {
        return category;
    }

    public int getStatus() {
        return status;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public double getWeight() {
        return weight;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller's changes show up in this order;
     * null when never filled.
     */
    public List<GoodsList> getGoodsList() {
        return goodsList;
    }
}

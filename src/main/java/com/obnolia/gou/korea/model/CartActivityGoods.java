/*
 * Groups the cart items of one activity, or the items outside any activity; the list stays null
 * until set.
 */
package com.obnolia.gou.korea.model;

import java.util.List;

/**
 * 购物车中的一组商品：同一活动的商品，或不参加活动的普通商品。
 */
public class CartActivityGoods {

    /** 商品 **/
    private List<CartGoods> goods;

    public List<CartGoods> getGoods() {
        return goods;
    }

    public void setGoods(List<CartGoods> goods) {
        this.goods = goods;
    }
}

/*
 * Plain holder for cart totals and for the goods grouped under activities; nothing here computes
 * or checks the totals.
 */
package com.obnolia.gou.korea.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车数据实体类
 * 
 *
 */
public class Cart {
    /** 总的商品金额 **/
    private double total;

    /** 总的市场价 **/
    private double oldTotal;

    private double js;

    /** 活动商品 **/
    private List<CartActivityGoods> activityGoods;

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getOldTotal() {
        return oldTotal;
    }

    public void setOldTotal(double oldTotal) {
        this.oldTotal = oldTotal;
    }

    public double getJs() {
        return js;
    }

    public void setJs(double js) {
        this.js = js;
    }

    public List<CartActivityGoods> getActivityGoods() {
        // Never returns null: a missing list is replaced by an empty one and kept, so items added
        // to the returned list stay in the cart.
        if (activityGoods == null) {
            activityGoods = new ArrayList<CartActivityGoods>();
        }
        return activityGoods;
    }

    public void setActivityGoods(List<CartActivityGoods> activityGoods) {
        this.activityGoods = activityGoods;
    }

}

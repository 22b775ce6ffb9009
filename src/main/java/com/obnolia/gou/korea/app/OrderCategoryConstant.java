package com.obnolia.gou.korea.app;

/**
 * 订单类型
 */

public class OrderCategoryConstant {
    /** 商品订单*/
    public static final int GOODS = 1;

    /** 旅游订单*/
    public static final int TOUR = 2;

    /** WiFi订单*/
    public static final int WIFI = 3;

    /** 行李存储*/
    public static final int LUGGAGE = 4;

    /** 机场巴士*/
    public static final int AIRPORT_BUS = 5;

    /** 精品订单*/
    public static final int BOUTIQUE = 6;
}

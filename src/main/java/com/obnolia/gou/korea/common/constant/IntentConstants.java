/*
 * Keys for intent extras and the category values sent with them.
 */
package com.obnolia.gou.korea.common.constant;

public class IntentConstants {

    /**
     * id
     */
    public static final String ID = "id";

    /**
     * 名称
     */
    public static final String NAME = "name";

    /**
     * 类别
     */
    public static final String CATEGORY = "category";

    /**
     * 类型
     */
    public static final String TYPE = "type";
    /**
     * ID uses the same string, id, as Constants.INTENT_INT_ID, so either constant reads the same
     * extra.
     */
    public static final String ORDER_ID = "orderId";

    public static final String ORDER_TYPE = "orderType";
    public static final String AIRPORT_INFO_NAME = "AirportInfo";
    public static final String ADDRESS_NAME = "address";

    /**
     * 商品
     */
    public static final int CATEGORY_GOODS = 1;

    /**
     * mifi
     */
    public static final int CATEGORY_MIFI = 2;
}

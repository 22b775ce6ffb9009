/*
 * Holds app-wide constants: region and build tags, the WeChat account name, push tags, share and
 * H5 addresses, and payment page addresses that are switched by Debug.
 */
package com.obnolia.gou.korea.config;

/**
 * 包含服务器地址
 */
public class AppConfig {
    // true 测试时的服务器 false 正式服务器
    public static final boolean Debug = false;
    public static final String APP_AREA = "kr";
    public static final String APP_BUILD = "150915";

    public static final String HIKER_GOEASY = "shop_wechat";//微信公众号

    public static final String WECHAT_PUBLIC_NUMBER = HIKER_GOEASY;

    public static final String SHARE_ABOUT_IMAGE_URL = "http://ops.shop.example/uploads/img/korea_logo.png";

    public static final String JPUSH_TAG = "kr";

    public static final String JPUSH_DEBUG = "debug";


    /* Host */
    public static String SHARE_APP_PATH = "http://h5.shop.example/#/downloadApp";

    public static String ALIPAY_WEB_URL = "http://test.shop.example/pay/alipayapi.jsp";
    public static String ALIPAY_WEB_SUCCESS_URL = "http://h5test.shop.example/#/success/";

    public static final String H5_URL = "http://h5.shop.example";

    static {
        // Debug is a compile-time false, so class initialization always replaces both test payment
        // addresses with production ones. The other addresses stay as declared.
        if (!Debug){
            ALIPAY_WEB_URL = "http://buy.shop.example/pay/alipayapi.jsp";
            ALIPAY_WEB_SUCCESS_URL = "http://h5.shop.example/#/success/";
        }
    }
}

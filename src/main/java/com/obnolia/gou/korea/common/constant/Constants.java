/*
 * Collects app-wide constants: activity request and result codes, intent extra keys, the WeChat
 * app id, SD-card directory paths, member profile keys and small category codes. Everything is
 * static and final. The SD-card paths are the only values computed when the class loads, from the
 * external storage directory.
 */
package com.obnolia.gou.korea.common.constant;

import android.os.Environment;

import java.io.File;

public class Constants {
    /**
     * Request codes are 100 to 103. They are separate from the result codes below, which run from
     * 800 to 827 with no value repeated.
     */
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE_SUCCESS = 200;
    public static final int REQUEST_CODE_SHARE = 101;

    /**
     * activity跳转传递参数id
     */
    public static final String INTENT_INT_ID = "id";

    /**
     * activity跳转传递参数FP信息
     */
    public static final String FP_TYPE_INFO = "fpTypeInfo";

    /**
     * 微信appId
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * 在sd卡的目录
     */
    public static final String SD_DIR = "goeasy";

    /**
     * 闪屏广告
     */
    public static final String SPLASH_AD_NAME = "splash_ad_name";

    /**
     * 获取sd卡路径
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().toString();

    /**
     * SDCARD_ROOT must stay declared above these paths, because a forward reference to a static
     * field in an initializer does not compile. With a root of /storage/emulated/0 this value is
     * /storage/emulated/0/goeasy/crash.
     */
    public static final String SD_DIR_CRASH = SDCARD_ROOT + File.separator + SD_DIR + File.separator + "crash";

    public static final String SD_DIR_CACHE = SDCARD_ROOT + File.separator + SD_DIR + File.separator + "cache";

    /**
     * The cache and images paths follow the same pattern, differing only in the last folder name.
     */
    public static final String SD_DIR_IMAGE = SDCARD_ROOT + File.separator + SD_DIR + File.separator + "images";

    /**
     * 启动页面广告图片名（临时私有目录）
     */
    public static final String DOWNLOAD_IMAGE_PATH1 = "loading.png";

    public static final int RESULT_CODE_ADDRESS = 800;

    public static final int RESULT_CODE_ORDER = 801;
    /**
     * 支付完成
     */
    public static final int RESULT_CODE_PAYMENT_SUCCEED = 802;

    public static final int RESULT_CODE_LOGIN = 803;

    public static final int RESULT_CODE_REGISTER = 804;

    /**
     * 绑定手机号
     */
    public static final int RESULT_CODE_BINDE_MOBILE = 805;

    /**
     * 登录成功
     */
    public static final int RESULT_CODE_LOGIN_SUCCEED = 806;

    /**
     * 选择车型
     */
    public static final int RESULT_CODE_SELECT_CAR_MODEL = 807;

    /**
     * mifi
     */
    public static final int RESULT_CODE_SELECT_FLIGHT = 808;
    /**
     * mifi
     */
    public static final int RESULT_CODE_SELECT_AREA = 809;

    /**
     * mifi
     */
    public static final int RESULT_CODE_SUBMIT_BOOKING_SUCCEED = 810;

    public static final int RESULT_CODE_COMMENT = 811;

    public static final int RESULT_CODE_GOODS_DETAIL_OPERATION = 812;
    /**
     * Codes 812 and 813 differ, so a receiver can tell an operation started from goods detail
     * apart from a general operation.
     */
    public static final int RESULT_CODE_OPERATION = 813;

    public static final int RESULT_CODE_HOME = 814;

    public static final int RESULT_CODE_SHOW_ORDER = 815;
    /**
     * 支付取消
     */
    public static final int RESULT_CODE_PAYMENT_CANCEL = 816;

    public static final int RESULT_CODE_BACK = 817;

    public static final int RESULT_CODE_SHOPPING_EDIT_NUM = 818;

    public static final int RESULT_CODE_LOGOUT = 819;

    public static final int RESULT_CODE_UPDATE_NUM = 820;

    public static final int RESULT_CODE_Hotel_SUCCEED = 821;

    /**
     * 优惠券
     */
    public static final int RESULT_CODE_COUPON = 822;

    /**
     * token登录成功
     */
    public static final int RESULT_CODE_LOGIN_SUCCESS_TOKEN = 823;

    /**
     * 支付失败
     */
    public static final int RESULT_CODE_PAYMENT_ERROR = 824;

    public static final int RESULT_CODE_PAYMENT_SUCCEED_HOME = 825;

    public static final int RESULT_CODE_COMMENT_SUCCEED = 826;

    public static final int RESULT_CODE_ACTIVITY_BACK = 827;

    /**
     * 收藏列表回调码
     */
    public static final int REQUEST_CODE_FAVORITE = 102;

    /**
     * 商品详情立即购买
     */
    public static final int REQUEST_CODE_NOW_BUY = 103;


    /**
     * 评论分类：商品
     */
    public static final int COMMENT_CATEGORY_GOODS = 1;

    /**
     * 评论分类：发现
     */
    public static final int COMMENT_CATEGORY_DISCOVER = 2;

    /**
     * 评论分类：店铺
     */
    public static final int COMMENT_CATEGORY_SHOP = 3;

    /**
     * The MEMBER_ keys are string keys for member profile fields such as login name, phone and
     * sex.
     */
    public static final String MEMBER_LOGIN_NAME = "memberLoginName";
    /**
     * 性别
     */
    public static final String MEMBER_SEX = "memberSex";

    public static final String MEMBER_PHONE = "memberPhone";

    /**
     * 性别名称
     */
    public static final String MEMBER_SEX_NAME = "memberSexName";
    /**
     * 职业
     */
    public static final String MEMBER_JOB = "memberJob";
    /**
     * 出生年月
     */
    public static final String MEMBER_BRITH_DAY = "memberBrithDay";

    /**
     * DEVELOPER_MODE is a compile-time constant, so any branch testing it is decided at compile
     * time.
     */
    public static class Config {
        /**
         * 开发者模式
         */
        public static final boolean DEVELOPER_MODE = false;
    }

    /**
     * Activity categories are 1 and 2. Comment categories, declared earlier, are 1 to 3.
     */
    public static final int ACTIVITY_CATEGORY_MIFI = 1;

    public static final int ACTIVITY_CATEGORY_FREE = 2;

    /**
     * 微信分享结果：成功
     */
    public static final int RESULT_CODE_SHARE_COMPETE = 300;

    /**
     * 微信分享结果：错误
     */
    public static final int RESULT_CODE_SHARE_ERROR = 302;

    /**
     * 微信分享结果：取消
     */
    public static final int RESULT_CODE_SHARE_CANCEL = 301;

    /**
     * Terminal type codes 1 and 2. They share their values with other category constants, so which
     * meaning applies depends on where they are used.
     */
    public static final int TERMINAL_TYPE_AIRPOTT = 1;

    public static final int TERMINAL_TYPE_ORDER = 2;
}

/*
 * Holds the signed-in user's profile, login state and token, along with order, comment, favourite
 * and unread counts, all through plain accessors. setEmpty resets only part of this state on
 * logout.
 */
package com.obnolia.gou.korea.model;

public class UserInfo {
    /** 用户昵称 **/
    private String nickname;

    /** 用户登录状态 **/
    private boolean isLogin;

    /** 用户令牌 **/
    private String token;

    /** 用户Id **/
    private int userId;

    /** 手机号 **/
    private String mobile;

    /** 性别 **/
    private int gender;

    /** 生日 **/
    private String birthday;

    /** 头像 **/
    private String avatar;

    /** 收藏数 **/
    private int favoriteNum;

    /** 用户类型 **/
    private int category;

    /** 绑定状态 */
    private int bind;

    /** 评论（未评论） **/
    private int uncommentNum;

    /** 评论（已评价） **/
    private int orderCommentedNum;

    /** 全部订单数 **/
    private int orderNum;

    /** 未付款订单数 **/
    private int orderNotPayNum;

    /** 已付款订单数 **/
    private int orderPayNum;

    /** 待收货订单 **/
    private int orderConfirmedNum;

    /** 真实姓名 **/
    private String realname;

    /** 未读消息 **/
    private int unreadMessageNum;

    /**
     * Under JavaBean naming this isLogin/setLogin pair exposes a property named login.
     */
    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    /**
     * The token is stored as given; setEmpty is the only code here that clears it.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * userId is an int and reads 0 until set; setEmpty leaves it unchanged.
     */
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * gender, category and bind are bare ints whose codes are not defined here.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public int getOrderConfirmedNum() {
        return orderConfirmedNum;
    }

    public void setOrderConfirmedNum(int orderConfirmedNum) {
        this.orderConfirmedNum = orderConfirmedNum;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    /**
     * The order counts are independent ints; nothing here keeps orderNum equal to the sum of the
     * per-status counts.
     */
    public int getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public int getOrderNotPayNum() {
        return orderNotPayNum;
    }

    public void setOrderNotPayNum(int orderNotPayNum) {
        this.orderNotPayNum = orderNotPayNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getUncommentNum() {
        return uncommentNum;
    }

    public void setUncommentNum(int uncommentNum) {
        this.uncommentNum = uncommentNum;
    }

    public int getOrderCommentedNum() {
        return orderCommentedNum;
    }

    public void setOrderCommentedNum(int orderCommentedNum) {
        this.orderCommentedNum = orderCommentedNum;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getUnreadMessageNum() {
        return unreadMessageNum;
    }

    public void setUnreadMessageNum(int unreadMessageNum) {
        this.unreadMessageNum = unreadMessageNum;
    }

    public int getOrderPayNum() {
        return orderPayNum;
    }

    public void setOrderPayNum(int orderPayNum) {
        this.orderPayNum = orderPayNum;
    }

    public int getBind() {
        return bind;
    }

    public void setBind(int bind) {
        this.bind = bind;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public void setFavoriteNum(int favoriteNum) {
        this.favoriteNum = favoriteNum;
    }

    /**
     * mobile is a String, so leading zeros or a country prefix are kept exactly as entered.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Clears only the login flag, token and mobile. Nickname, userId, avatar, the counts and every
     * other field keep their previous values, so a caller needing a full reset must clear those
     * too.
     */
    public void setEmpty() {
        isLogin = false;
        // Token and mobile become empty strings, not null, so a null check treats them as set;
        // test for emptiness instead.
        token = "";
        mobile = "";
    }

}

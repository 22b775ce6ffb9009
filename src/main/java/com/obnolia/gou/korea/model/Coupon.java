/*
 * One coupon as the coupon screens use it: user-coupon id, coupon id, type and its description,
 * amount, minimum spend, valid period and a position tag. selected is not part of the coupon data
 * but the check state on the choose-coupon screen.
 */
package com.obnolia.gou.korea.model;

/**
 * 优惠券；selected 记录选择优惠券页中的勾选状态。
 */
public class Coupon {

    /** 用户优惠券Id **/
    private int id;

    /** 优惠券Id **/
    private int couponId;

    /** 类型 **/
    private int type;

    /** 类型描述 **/
    private String typeDesc;

    /** 金额 **/
    private double amount;

    /** 满多少可用 **/
    private double full;

    /** 开始时间 **/
    private String startTime;

    /** 结束时间 **/
    private String endTime;

    /** 位置标识 **/
    private String pos;

    /** 是否选中 **/
    private boolean selected;

    public void setId(int id) {
        this.id = id;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public void setTypeDesc(String typeDesc) {
        this.typeDesc = typeDesc;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * The spend threshold: with full 100 and amount 10, an order of 100 or more may use the
     * coupon; the comparison is not made here.
     */
    public double getFull() {
        return full;
    }

    public void setFull(double full) {
        this.full = full;
    }

    /**
     * Start and end times are text; validity is not checked here.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    /**
     * False until a screen sets it, since boolean fields default to false.
     */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

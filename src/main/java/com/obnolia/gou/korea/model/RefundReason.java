/*
 * Read-only id and text for one refund reason option, filled from outside the class.
 */
package com.obnolia.gou.korea.model;

/**
 * 退款原因。
 */
public class RefundReason {

    /** 原因Id **/
    private int id;

    /** 原因 **/
    private String reason;

    public int getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }
}

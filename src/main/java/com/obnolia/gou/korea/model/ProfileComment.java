/*
 * Read-only entry linking a bought item, given by object id, category, order number, name and
 * image, to its Comment. All fields are filled from outside the class.
 */
package com.obnolia.gou.korea.model;

/**
 * 我的评论列表中的一项：一件已购商品及其评论（未评论时 comment 为 null）。
 */
public class ProfileComment {

    /** 评论对象Id **/
    private int objectId;

    /** 评论类别 **/
    private int category;

    /** 订单号 **/
    private String orderNum;

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    /** 评论 **/
    private Comment comment;

    public int getObjectId() {
        return objectId;
    }

    public int getCategory() {
        return category;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    /**
     * Callers must null-check the result before reading any of its fields.
     */
    public Comment getComment() {
        return comment;
    }
}

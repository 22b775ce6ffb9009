/*
 * Mutable id and display name pair for an order filter option; both setters store values
 * unchecked.
 */
package com.obnolia.gou.korea.model;

/**
 * 订单分类筛选项。
 */
public class OrderCategory {

    /** 类别id **/
    private int id;

    /** 类别名称 **/
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

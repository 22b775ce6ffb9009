/*
 * Read-only delivery option of id, name and fee; nothing in the class assigns its fields, which
 * only the getters expose.
 */
package com.obnolia.gou.korea.model;

/**
 * 配送方式。
 */
public class DeliverModel {

    /** 配送方式id **/
    private int id;

    /** 配送方式名称 **/
    private String name;

    /** 配送费 **/
    private double price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }
}

/*
 * Read-only item of a theme or trip: id, category, name and image, all assigned from outside the
 * class. category is returned as a raw int with no mapping in this class.
 */
package com.obnolia.gou.korea.model;

/**
 * 专题或旅行中的一件商品；category 决定打开哪个详情页。
 */
public class ThemeData {

    /** Id **/
    private int id;

    /** 类别 **/
    private int category;

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    public int getId() {
        return id;
    }

    public int getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }
}

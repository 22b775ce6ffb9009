/*
 * Read-only tag label and the ThemeData items under it; getData returns the stored list itself, or
 * null when unset.
 */
package com.obnolia.gou.korea.model;

import java.util.List;

/**
 * 专题中的一个标签及其商品。
 */
public class Tags {

    /** 标签 **/
    private String tag;

    /** 商品 **/
    private List<ThemeData> data;

    public String getTag() {
        return tag;
    }

    public List<ThemeData> getData() {
        return data;
    }
}

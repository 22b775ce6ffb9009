/*
 * Read-only theme detail with name, brief, detail image and a list of Tags, each holding its own
 * ThemeData list. getTags returns that list itself, or null.
 */
package com.obnolia.gou.korea.model;

import java.util.List;

/**
 * 专题详情。
 */
public class ThemeInfo {

    /** 名称 **/
    private String name;

    /** 简介 **/
    private String brief;

    /** 详情图片 **/
    private String detailImg;

    /** 标签 **/
    private List<Tags> tags;

    public String getName() {
        return name;
    }

    public String getBrief() {
        return brief;
    }

    public String getDetailImg() {
        return detailImg;
    }

    public List<Tags> getTags() {
        return tags;
    }
}

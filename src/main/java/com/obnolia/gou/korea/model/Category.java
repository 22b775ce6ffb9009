/*
 * A node of the category, brand or travel category tree: id, code, name and image plus nested
 * children in list. pId and childCount are layout values the category screen sets itself.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分类、品牌或旅游分类；pId 与 childCount 由分类页计算，不来自服务器。
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 分类Id **/
    private int id;

    /** 分类编码 **/
    private String code;

    /** 名称 **/
    private String name;

    /** 图片 **/
    private String img;

    /** 子分类 **/
    private List<Category> list;

    /** 所属一级分类的序号 **/
    private int pId;

    /** 一级分类下的格子数（含自身） **/
    private int childCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<Category> getList() {
        return list;
    }

    /**
     * The index of the top-level category this cell belongs to, not a server id.
     */
    public int getpId() {
        return pId;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    /**
     * Number of grid cells under a top-level category, counting the category itself, so 3 children
     * give 4.
     */
    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }
}

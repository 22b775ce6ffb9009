package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 首页专题图片，经 Intent 的 "bean" extra 传给专题页。
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 专题Id **/
    private int id;

    /** 列表图片 **/
    private String listImg;

    public int getId() {
        return id;
    }

    public String getListImg() {
        return listImg;
    }
}

/*
 * Plain holder for one activity as the home carousel and detail page use it: id, name,
 * description, image and page address, each with a getter and setter and no checks; unset strings
 * stay null and the id stays 0.
 */
package com.obnolia.gou.korea.model;

/**
 * 活动（首页轮播、活动详情页）。
 */
public class ActivityModel {

    /** 活动Id **/
    private int id;

    /** 活动名称 **/
    private String name;

    /** 活动描述 **/
    private String desc;

    /** 活动图片 **/
    private String img;

    /** 活动页面地址 **/
    private String url;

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

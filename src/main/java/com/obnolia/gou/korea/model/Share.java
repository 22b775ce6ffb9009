/*
 * Mutable share payload of title, text, link and image address, each stored as given with null
 * allowed. It is Serializable with a fixed version id so it can travel as an extra and be read
 * back on the receiving screen.
 */
package com.obnolia.gou.korea.model;

import java.io.Serializable;

/**
 * 分享内容，经 Intent 的 "Share" extra 传给分享页。
 */
public class Share implements Serializable {

    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;

    /** 标题 **/
    private String title;

    /** 内容 **/
    private String text;

    /** 链接 **/
    private String url;

    /** 图片地址 **/
    private String imgUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}

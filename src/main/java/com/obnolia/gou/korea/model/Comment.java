/*
 * Read-only product review: text, date, reviewer nickname and star rating, with getters only; the
 * date stays text and the rating an int.
 */
package com.obnolia.gou.korea.model;

/**
 * 商品评论。
 */
public class Comment {

    /** 评论内容 **/
    private String content;

    /** 评论时间 **/
    private String date;

    /** 评论人昵称 **/
    private String nickName;

    /** 评分 **/
    private int star;

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getNickName() {
        return nickName;
    }

    public int getStar() {
        return star;
    }
}

/*
 * Notice entry with ids, read flag, type, title, content, time text and link. Only id, msgType,
 * title and url have setters; the other fields are filled from outside the class. createTime stays
 * a string and is never parsed here.
 */
package com.obnolia.gou.korea.model;

/**
 * 消息中心的消息或推送通知；readFlag 为 1 表示已读。
 */
public class Message {

    /** 消息Id **/
    private int id;

    /** 详情Id **/
    private int detailId;

    /** 是否已读 **/
    private int readFlag;

    /** 消息类型 **/
    private int msgType;

    /** 标题 **/
    private String title;

    /** 内容 **/
    private String content;

    /** 时间 **/
    private String createTime;

    /** 链接 **/
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDetailId() {
        return detailId;
    }

    /**
     * Returns the raw int unchanged; the class does no conversion to a boolean.
     */
    public int getReadFlag() {
        return readFlag;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

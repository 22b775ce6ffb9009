package com.obnolia.gou.korea.model;

/**
 * Reply of a request through HttpRequest: code 0 means success; result is the raw "result"
 * text (null when the reply's result is null).
 */
public class RequestResult {

    /** 返回码 **/
    private int code;

    /** 返回信息 **/
    private String msg;

    /** 返回结果 **/
    private String result;

    /** 是否成功 **/
    private boolean success;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}

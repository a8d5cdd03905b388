/*
 * Gson model of the answer; a body without code leaves it at 0, which reads as success, so callers
 * may also want to look at msg.
 */
package com.elbetia.apeasypower.model;

/**
 * The answer to a message status (read) report: body code, 0 is success, and a message.
 */
public class MessageStatus {
    private int code;
    private String msg;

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
}

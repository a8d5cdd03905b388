/*
 * Gson model of the login answer. Gson fills the private fields by reflection, so field names must
 * match the JSON keys. Values in data come out as Gson's default types: numbers as Double.
 */
package com.elbetia.apeasypower.model;

import java.util.Map;

/**
 * The login answer: body code (0 is success) and a data map with "user_id", "access_token" and
 * "refresh_token".
 */
public class Data {
    private int code;
    private String msg;
    private Map<String, Object> data;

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

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}

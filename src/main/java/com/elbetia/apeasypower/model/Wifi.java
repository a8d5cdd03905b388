/*
 * Holds one wireless network entry (ssid, mode, password, a connect flag and a signal strength)
 * and converts it to and from JSON. toString goes through JsonUtils.toJson, and fromJson builds a
 * new instance with Gson.
 */
package com.elbetia.apeasypower.model;

import json.JsonUtils;

import com.google.gson.Gson;

public class Wifi {

    private String ssid;
    private String mode;
    private String password;
    /**
     * Starts at 1. Gson runs the implicit no-arg constructor, so JSON without ifConnect leaves it
     * at 1 rather than 0.
     */
    private int ifConnect = 1;
    private int rssi;

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getIfConnect() {
        return ifConnect;
    }

    public void setIfConnect(int ifConnect) {
        this.ifConnect = ifConnect;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Gson throws JsonSyntaxException on malformed text.
     */
    public static Wifi fromJson(String json) {
        return new Gson().fromJson(json, Wifi.class);
    }
}

package com.elbetia.apeasypower.java2js;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class Communication$1 extends TypeToken<HashMap<String, String>> {
    public Communication$1() {
    }
}

/*
 * Gson type token that captures ArrayList<Object> for deserializing JSON lists.
 */
package com.elbetia.apeasypower.activity.net;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ObjectListToken10 extends TypeToken<ArrayList<Object>> {
    public ObjectListToken10() {
    }
}

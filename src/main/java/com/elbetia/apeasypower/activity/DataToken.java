/*
 * Package-private, so only the activity classes here use it; an instance's getType() gives Data,
 * ready for Gson.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.model.Data;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token. The subclass keeps Data as the runtime type for parsing.
 */
class DataToken extends TypeToken<Data> {
    public DataToken() {}
}

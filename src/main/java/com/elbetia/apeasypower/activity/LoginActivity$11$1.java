package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.model.Data;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token. The anonymous subclass keeps Data as the runtime type for parsing.
 */
class LoginActivity$11$1 extends TypeToken<Data> {
    public LoginActivity$11$1() {}
}

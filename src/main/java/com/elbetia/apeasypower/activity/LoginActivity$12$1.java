package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.model.UserInfo;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token. The anonymous subclass keeps UserInfo as the runtime type for parsing.
 */
class LoginActivity$12$1 extends TypeToken<UserInfo> {
    public LoginActivity$12$1() {}
}

package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.model.LoginPagePic;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token. The anonymous subclass keeps LoginPagePic as the runtime type for parsing.
 */
class LoginActivity$1$1 extends TypeToken<LoginPagePic> {
    public LoginActivity$1$1() {}
}

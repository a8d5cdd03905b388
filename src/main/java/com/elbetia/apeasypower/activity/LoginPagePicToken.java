/*
 * A named TypeToken subclass whose getType() gives LoginPagePic for Gson, so no anonymous subclass
 * is needed at each call.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.model.LoginPagePic;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token. The subclass keeps LoginPagePic as the runtime type for parsing.
 */
class LoginPagePicToken extends TypeToken<LoginPagePic> {
    public LoginPagePicToken() {}
}

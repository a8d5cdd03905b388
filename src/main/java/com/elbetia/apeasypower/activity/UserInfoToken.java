/*
 * Instances have no state; one can be made for each parse and its getType() passed to Gson.
 */
package com.elbetia.apeasypower.activity;

import com.elbetia.apeasypower.model.UserInfo;
import com.google.gson.reflect.TypeToken;

/**
 * Gson type token. The subclass keeps UserInfo as the runtime type for parsing.
 */
class UserInfoToken extends TypeToken<UserInfo> {
    public UserInfoToken() {}
}

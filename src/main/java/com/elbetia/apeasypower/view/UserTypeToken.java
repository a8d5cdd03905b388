/*
 * Gson TypeToken that captures the User type for deserialization.
 */
package com.elbetia.apeasypower.view;

import com.elbetia.apeasypower.model.User;
import com.google.gson.reflect.TypeToken;

class UserTypeToken extends TypeToken<User> {}

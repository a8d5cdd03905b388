/*
 * Captures HashMap<String, String> as a full generic type, so Gson can parse a JSON object into a
 * map of strings.
 */
package com.elbetia.apeasypower.java2js;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

class StringMapTypeToken extends TypeToken<HashMap<String, String>> {}

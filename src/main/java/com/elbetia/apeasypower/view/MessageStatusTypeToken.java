/*
 * Gson TypeToken that captures the MessageStatus type for deserialization.
 */
package com.elbetia.apeasypower.view;

import com.elbetia.apeasypower.model.MessageStatus;
import com.google.gson.reflect.TypeToken;

class MessageStatusTypeToken extends TypeToken<MessageStatus> {}

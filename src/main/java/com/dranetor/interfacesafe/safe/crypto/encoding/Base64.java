/*
 * A thin wrapper over android.util.Base64 with NO_WRAP, so long output gets no newline every 76
 * characters.
 */
package com.dranetor.interfacesafe.safe.crypto.encoding;

/**
 * Standard Base64 on one line (no line breaks), as sent to servers.
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}

/*
 * name() goes straight into the cipher transformation string, so every constant must be a padding
 * name the provider accepts.
 */
package com.dranetor.interfacesafe.safe.crypto;

/**
 * Block padding for AES; the constant name is the JCE padding name.
 */
public enum CipherPadding {
    PKCS7Padding
}

@file:JvmName("HexKtx")

package com.dranetor.interfacesafe.safe

/**
 * Kotlin extension form of [ByteKtxKt.hexToByteArray] (the Java class cannot be called as an
 * extension): two hex characters a byte, an odd last character dropped.
 */
fun String.hexToByteArray(): ByteArray = ByteKtxKt.hexToByteArray(this)

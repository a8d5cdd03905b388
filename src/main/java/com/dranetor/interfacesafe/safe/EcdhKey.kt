/*
 * Holds the app's key pair strings and the server public key, which defaults to a fixed
 * hex-encoded EC point.
 */
package com.dranetor.interfacesafe.safe

data class EcdhKey(
    var appPublicKey: String? = null,
    var appPrivateKey: String? = null,
    var serverPublicKey: String? = DEFAULT_SERVER_KEY
) {
    /**
     * Leaves serverPublicKey out of the text.
     */
    override fun toString(): String = "EcdhKey(appPublicKey=$appPublicKey, appPrivateKey=$appPrivateKey"

    companion object {
        // Default server public key, hex-encoded uncompressed EC point
        const val DEFAULT_SERVER_KEY = "04c5c00c4f8d1197cc7c3167c52bf7acb054d722f0ef08dcd7e0883236e0d72a3868d9750cb47fa4619248f3d83f0f662671dadc6e2d31c2f41db0161651c7c076"
    }
}

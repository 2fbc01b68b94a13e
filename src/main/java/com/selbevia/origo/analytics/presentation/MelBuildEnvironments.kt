package com.selbevia.origo.analytics.presentation

/**
 * Analytics backend: base URL and the pin of its TLS certificate. The system properties
 * `mel.base.url` and `mel.ssl.pin` set them (the server's address is not in the app).
 */
enum class MelBuildEnvironments(private val urlProperty: String, private val pinProperty: String) {
    PROD("mel.base.url", "mel.ssl.pin");

    val baseUrl: String get() = System.getProperty(urlProperty) ?: "https://127.0.0.1/"

    val sslCertificatePin: String
        get() = System.getProperty(pinProperty) ?: "sha256/AAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA="
}

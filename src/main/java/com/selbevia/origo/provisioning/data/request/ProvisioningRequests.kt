/*
 * Data classes that nest into the two request bodies: both carry SDK properties, device properties
 * with their Capabilities flags and identity positioning, while ProvisonDataRequest adds the
 * wallet, request token, application ids and push id.
 */
package com.selbevia.origo.provisioning.data.request

// Request bodies, serialized with Gson under their property names.

data class Capabilities(
    val ble: Boolean,
    val online: Boolean,
    val hce: Boolean,
    val nfc: Boolean,
    val nfcHce: Boolean
)

/**
 * architecture may be null; Gson leaves null fields out by default, so the key is then absent.
 */
data class DeviceProperties(
    val capabilities: Capabilities,
    val architecture: String?,
    val manufacturer: String,
    val model: String,
    val osVersion: String
)

data class GoogleWallet(val walletId: String, val walletToken: String, val sdkVersion: String)

data class IdentityPositioning(val id: String, val version: String)

data class OrigoSdkProperties(val sdkIdentifier: String?)

data class PositioningDataRequest(
    val primaryId: String,
    val secondaryId: String,
    val sdkProperties: OrigoSdkProperties,
    val deviceProperties: DeviceProperties,
    val identityPositioning: IdentityPositioning
)

/**
 * lastProvisioningSuccessTs is typed Any?, so its JSON form follows whatever runtime value is
 * passed in.
 */
data class ProvisonDataRequest(
    val lastProvisioningSuccessTs: Any?,
    val deviceProperties: DeviceProperties,
    val googleWallet: GoogleWallet,
    val requestToken: String,
    val applicationIds: List<String>,
    val sdkProperties: OrigoSdkProperties,
    val pushId: String,
    val identityPositioning: IdentityPositioning
)

package com.brabevel.core.management

/**
 * The device's session with the content server; the short identifier is what the device
 * advertises over BLE, the language is the one the content is given in.
 */
class UserSession @JvmOverloads constructor(val userDeviceShortIdentifier: String?, val preferredLanguage: String? = null) {
    override fun toString(): String = "UserSession(userDeviceShortIdentifier=$userDeviceShortIdentifier)"
}

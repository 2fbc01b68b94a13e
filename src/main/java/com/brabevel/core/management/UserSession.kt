package com.brabevel.core.management

/**
 * The device's session with the content server; the short identifier is what the device
 * advertises over BLE.
 */
class UserSession(val userDeviceShortIdentifier: String?) {
    override fun toString(): String = "UserSession(userDeviceShortIdentifier=$userDeviceShortIdentifier)"
}

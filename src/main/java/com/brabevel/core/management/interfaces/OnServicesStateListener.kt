/*
 * Turns the permission manager's two service callbacks into a single onServicesStateChanged call,
 * with a one-item list naming the service that changed.
 */
package com.brabevel.core.management.interfaces

import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.models.ServiceType

/**
 * A permission manager listener told when device services turn on or off.
 */
interface OnServicesStateListener : PermissionManager.Listener {
    fun onServicesStateChanged(isTurnedOn: Boolean, serviceTypes: MutableList<ServiceType>)

    override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {
        // Only On counts as turned on, so Off and Corrupted both report false; each call builds a
        // fresh mutable list.
        onServicesStateChanged(state == BluetoothServiceState.On, mutableListOf(ServiceType.Bluetooth))
    }

    override fun onLocationServiceStateUpdate(isEnabled: Boolean) {
        onServicesStateChanged(isEnabled, mutableListOf(ServiceType.Location))
    }
}

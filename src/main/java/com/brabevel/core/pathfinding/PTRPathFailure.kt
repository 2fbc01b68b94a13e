/*
 * Maps failure strings reported for path calculation onto enum cases, and those cases onto
 * matching PTRError values.
 */
package com.brabevel.core.pathfinding

import com.brabevel.core.map.models.PTRError

internal enum class PTRPathFailure(val type: String) {
    NoLocation("No GPS or BLE off"),
    NoLocationPermission("Location permission off"),
    NoLocationServices("Location services off"),
    NoBluetoothPermission("BLE permission off"),
    NoBluetooth("No GPS or BLE off"),
    NoPath("No path available"),;

    /**
     * NoPath is the only case without its own branch and falls to else.
     */
    fun getPtrError(): PTRError {
        return when (this) {
            NoLocation -> PTRError.NoLocation
            NoLocationPermission -> PTRError.NoLocationPermission
            NoLocationServices -> PTRError.NoLocationServices
            NoBluetoothPermission -> PTRError.NoBluetoothPermission
            NoBluetooth -> PTRError.NoBluetooth
            else -> PTRError.NoPath
        }
    }

    companion object {
        fun instance(type: String) : PTRPathFailure? {
            // find returns the first match in declaration order, so "No GPS or BLE off" resolves
            // to NoLocation and never to NoBluetooth; an unmatched string gives null.
            return values().find { it.type == type }
        }
    }
}

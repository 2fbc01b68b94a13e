/*
 * Runs a recovery step for a Bluetooth error: a missing-permission cause calls
 * ptrOpenLocationSettings on the activity, and any other cause asks the permission manager to
 * request Bluetooth services.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.util.extensions.ptrOpenLocationSettings

internal class BluetoothStateActionCheck(private  val cause : ErrorCause, private val fragment: PTRMapWidgetFragment) :
    Function0 <Unit>{
    override fun invoke() {

        if (cause === ErrorCause.BluetoothPermissionsNotGranted) {
            // The comparison with false means a null pointr or permission manager does nothing.
            if (fragment.pointr?.permissionManager?.hasBluetoothPermission == false) {
                fragment.requireActivity().ptrOpenLocationSettings()
            }
        } else if (fragment.pointr?.permissionManager?.isBluetoothServicesEnabled == false) {
            fragment.pointr?.permissionManager?.requestBluetoothService()
        }


    }
}

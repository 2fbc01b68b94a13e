/*
 * Handles a tap on the AR button by opening the AR activity when camera permission is held, and
 * otherwise asking for permission only if the permission manager says a request should be made.
 */
package com.brabevel.core.map.handlers

import android.widget.ImageButton

import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.events_listeners.ArEventsListener
import com.brabevel.core.map.views.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog

internal open class ArEventsHandler : ArEventsListener {
    override fun onArButtonClicked(mapFragment: PTRMapFragment, arButton: ImageButton, arButtonEnabled: Boolean) {
        val permissionManager = Pointr.getPointr()?.permissionManager
        if(permissionManager?.hasCameraPermission == true) {
            mapFragment?.startARActivity()
        } else {
            // This value holds whether a request should be made, not whether permission is held; a
            // missing Pointr instance or manager counts as false, so nothing happens.
            val hasPermission = (permissionManager?.shouldRequestCameraPermission == true)
            Plog.d("Camera permission is not present, asking for permission: $hasPermission")
            if(hasPermission && permissionManager != null) {
                val activity = mapFragment?.requireActivity()
                activity?.let {
                    // The result of this request comes back tagged with
                    // PTR_CAMERA_PERMISSION_REQUEST_CODE.
                    permissionManager.requestCameraPermission(activity, PTRMapFragment.PTR_CAMERA_PERMISSION_REQUEST_CODE)
                }
            }
        }
    }
}

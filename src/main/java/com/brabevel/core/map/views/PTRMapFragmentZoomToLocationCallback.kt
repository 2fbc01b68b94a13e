package com.brabevel.core.map.views


import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.error.ErrorCause

// Passes the camera error description on failure, or null once the zoom succeeded.
class PTRMapFragmentZoomToLocationCallback(private val onError: (String?) -> Unit) : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {
        if (error != null) {
            // The error's own details are dropped; one fixed description is reported.
            onError(ErrorCause.MaplibreCameraError.description)
            // Without this return, the null call below would clear the error just reported.
            return
        }
        onError(null)
    }
}

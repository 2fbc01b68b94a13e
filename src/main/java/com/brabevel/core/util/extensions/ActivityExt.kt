/*
 * Checks device location settings against a high-accuracy request through the Play Services
 * settings client, and opens this app's system details screen. The callback gets null when the
 * settings already satisfy the request, or the ResolvableApiException when the user can fix them.
 * Any other failure produces no callback.
 */
package com.brabevel.core.util.extensions

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.net.Uri
import android.provider.Settings

import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.Priority
import com.google.android.gms.tasks.Task
import com.brabevel.core.nativecore.wrappers.Plog

fun Activity.ptrHandleLocationRequest(callBack: (ResolvableApiException?) -> Unit) {
    // The builder argument is the update interval in milliseconds, so 100 seconds here.
    val locationRequest =
        LocationRequest.Builder(100_000).setPriority(Priority.PRIORITY_HIGH_ACCURACY).build()
    val builder =
        LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
    val task: Task<LocationSettingsResponse> =
        LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
    // Listeners registered with the activity are removed when it stops.
    task.addOnSuccessListener(this) { callBack(null) }
        .addOnFailureListener(
            this
        ) { ex ->
            if (ex is ResolvableApiException) try {
                callBack(ex)
            } catch (sendEx: IntentSender.SendIntentException) {
                Plog.w(sendEx.localizedMessage)
            }
        }
}

fun Activity.ptrOpenLocationSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    // The "package" scheme URI tells the details screen which app to show.
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

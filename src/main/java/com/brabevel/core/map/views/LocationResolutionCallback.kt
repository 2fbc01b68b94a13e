/*
 * Turns a resolvable location-settings error into an intent-sender request and starts it through
 * the fragment's locationLauncher; a null error does nothing.
 */
package com.brabevel.core.map.views

import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException

internal class LocationResolutionCallback(private val fragment: PTRMapWidgetFragment) :
	(ResolvableApiException?) -> Unit {
	override operator fun invoke(it: ResolvableApiException?) {
		it?.apply {
			val intentSenderRequest = IntentSenderRequest.Builder(resolution).build()
			fragment.locationLauncher.launch(intentSenderRequest)
		}
	}
}

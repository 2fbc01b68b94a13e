/*
 * Each call either launches the error's resolution through the fragment's locationLauncher or,
 * when the error is null, runs obReadyTaskHandler's pending operations. Exactly one of the two
 * happens, because the let block returns Unit and so never triggers the elvis branch.
 */
package com.brabevel.core.map.views

import androidx.activity.result.IntentSenderRequest
import com.google.android.gms.common.api.ResolvableApiException

internal class ResolutionPermissionCallback(private val fragment: PTRMapWidgetFragment) :(ResolvableApiException?) -> Unit {
	override operator fun invoke(it: ResolvableApiException?) {
		// Without a resolvable error the pending tasks run right away
		it?.let {
			val intentSenderRequest = IntentSenderRequest.Builder(it.resolution).build()
			fragment.locationLauncher.launch(intentSenderRequest)
		} ?: fragment.obReadyTaskHandler.runPendingOperations()
	}
}

/*
 * Maps a site-show result to events. With no error, it calls onResult with null and then
 * advertises the loading end. With an error, it only advertises a failure action and leaves
 * onResult uncalled.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal class SiteShowResultCallback(private val onResult: (Exception?) -> Unit,
									 private val fragment: PTRMapWidgetFragment,
									 private val function: () -> Unit) :
	(PTRBaseError?) -> Unit {
	override operator fun invoke(it: PTRBaseError?) {
		when (it) {
			null -> {
				onResult(null)
				fragment.advertise(SiteLoadingEndListener)
			}
			else -> {
				fragment.advertise(SiteErrorListenerAction(it, function))
			}
		}
	}
}

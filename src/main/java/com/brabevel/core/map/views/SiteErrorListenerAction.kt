/*
 * Per-listener action that reports a failed site show to a MapWidgetEventsListener; other listener
 * types are skipped. On each call it sets ptrUIError on PTRError.NoSite to a new UI error built
 * from the failure's cause. That error is tagged with the show-site intent and registered with
 * function for the Site stage.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.PTRListener
import com.brabevel.core.map.models.PTRBaseError
import com.brabevel.core.map.models.PTRError
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.SHOW_API_STAGES
import com.brabevel.core.map.models.error.ErrorIntent
import com.brabevel.core.map.models.events_listeners.MapWidgetEventsListener

internal class SiteErrorListenerAction(private val error: PTRBaseError,
									  private val function: () -> Unit)
	: (PTRListener) -> Unit {
	override operator fun invoke(it: PTRListener) {
		(it as? MapWidgetEventsListener)?.onFailure(PTRError.NoSite.apply {
			ptrUIError = PTRUIError(error.cause).apply {
				errorIntent = ErrorIntent.SHOW_SITE
				setAsShowApiError(SHOW_API_STAGES.Site, function)
			}
		})
	}
}

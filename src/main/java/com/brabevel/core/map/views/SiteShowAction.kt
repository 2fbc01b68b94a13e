/*
 * Deferred action that asks the fragment to show a site, with a possibly null animation type. The
 * outcome is routed through a SiteShowResultCallback built from onResult, the fragment and
 * function.
 */
package com.brabevel.core.map.views

import com.brabevel.core.management.models.Site

internal class SiteShowAction(private val ptrMapWidgetFragment: PTRMapWidgetFragment,
							 private val site: Site,
							 private val animationType: PTRMapAnimationType?,
							 private val function: () -> Unit,
							 private val onResult: (Exception?) -> Unit)
	: () -> Unit {
	override operator fun invoke() {
		ptrMapWidgetFragment.showSiteInternal(site, animationType, SiteShowResultCallback(onResult,ptrMapWidgetFragment,function))
	}

}

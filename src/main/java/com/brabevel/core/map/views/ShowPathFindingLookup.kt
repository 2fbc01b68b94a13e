package com.brabevel.core.map.views

class ShowPathFindingLookup(private val fragment: PTRMapWidgetFragment,
                            private val siteIdentifier: String,
                            private val poiIdentifier: String,
                            private val callback: ((String?) -> Unit)?,
                            private val type: PTRMapAnimationType,
                            private val function: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // ShowPathFindingResult keeps both identifiers so a failed path can rerun showPathFinding.
        fragment.ptrMapWidgetDataManager.getPoiBySiteAndExternalIdentifier(siteIdentifier, poiIdentifier, ShowPathFindingResult(fragment, callback, type, function, siteIdentifier, poiIdentifier))
    }
}

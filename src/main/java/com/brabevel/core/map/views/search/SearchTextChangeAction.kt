/*
 * Reacts to each change of the search text by broadcasting it as a SearchInputAction through the
 * fragment's advertiser, but only while that advertiser exists and is a PTRAdvertiserImpl.
 */
package com.brabevel.core.map.views.search

import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

internal class SearchTextChangeAction(
    private val fragment: SearchFragment
) : (String) -> Unit {
    override fun invoke(newText: String) {
        // Texts under two characters, the empty one included, also refresh the search view's
        // right-hand image first.
        if (newText.length < 2) {
            fragment.updateSearchViewRightImg()
        }
        fragment.advertiser?.get()?.let {(it as? PTRAdvertiserImpl)?.advertise(SearchInputAction(newText)) }

    }

}

/*
 * Shows a string resource in the search info text, or empties it when the id is null, zero or
 * negative.
 */
package com.brabevel.core.map.views.search

import com.brabevel.SearchBinding

internal class SearchInfoMessageAction(
    private val binding: SearchBinding,
    private val fragment: SearchFragment
) : (Int?) -> Unit {

    override fun invoke(id: Int?) {
        binding.searchInfoText.text = if (id == null || id <= 0) "" else fragment.getString(id)
    }
}

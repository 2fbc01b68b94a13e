/*
 * Implements a search bar: an EditText, a clear button and a foreground overlay that covers the
 * field. While the overlay is visible, a tap on it calls onSearchClick on the listener through
 * advertise instead of focusing the field. requestFocus hides the overlay and opens the keyboard,
 * and clearFocus puts both back. A text watcher keeps the clear button visible only while the
 * field has text.
 */
package com.brabevel.core.map.views.search

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView

import com.brabevel.core.R
import com.brabevel.core.map.helpers.extensions.addTextWatcher
import com.brabevel.core.map.helpers.extensions.clearText
import com.brabevel.core.map.helpers.extensions.hideKeyboard
import com.brabevel.core.map.helpers.extensions.showKeyboard
import com.brabevel.core.map.views.helper_views.PTRFrameLayout

class SearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PTRFrameLayout<SearchEditTextListener>(context, R.layout.view_search_edit_text, attrs, defStyleAttr) {

    /**
     * Backed directly by the EditText, so no separate copy of the text is kept.
     */
    var text: String
        get() = editText.text.toString()
        set(value) = editText.setText(value)

    private var editText = findViewById<EditText>(R.id.editTextSearch)
    private var clearButton : ImageView = findViewById(R.id.imageViewClear)
    private var searchForeground = findViewById<View>(R.id.viewSearchForeground)

    init {
        searchForeground.setOnClickListener(::onForegroundClick)
        editText.addTextWatcher { text -> clearButton.visibility = if (text.isNotEmpty()) View.VISIBLE else View.GONE }
        // Hidden at start; after this, the watcher above sets its visibility.
        clearButton.visibility = View.GONE
        clearButton.setOnClickListener(::onClearClick)
    }

    private fun onForegroundClick(view: View){
        advertise { it.onSearchClick() }
    }

    private fun onClearClick(view: View){
        editText.clearText()
    }

    fun addTextWatcher(watcher: (String) -> Unit) = editText.addTextWatcher(watcher)

    override fun clearFocus() {
        // Showing the overlay again sends the next tap to onSearchClick rather than into the
        // field.
        searchForeground.visibility = View.VISIBLE
        editText.clearFocus()
        editText.hideKeyboard()
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        // Both arguments are ignored. The keyboard is shown even if requestFocus returns false.
        searchForeground.visibility = View.GONE
        val result = editText.requestFocus()
        editText.showKeyboard()
        return result
    }

}

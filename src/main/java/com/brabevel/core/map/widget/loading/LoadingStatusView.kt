/*
 * Shows a spinner only while waiting and an optional message label styled as an error or as normal
 * loading text. It also hides the whole view when its component is switched off.
 * setStateAndMessage sets what appears inside the view, and show, hide and toggleVisibility set
 * the view's own visibility. show does nothing but log while componentEnabled is false.
 */
package com.brabevel.core.map.widget.loading

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.TextViewCompat
import com.brabevel.core.R
import com.brabevel.core.map.interfaces.MapComponentView
import com.brabevel.core.map.widget.PTRFrameLayout
import com.brabevel.core.nativecore.wrappers.Plog

class LoadingStatusView : PTRFrameLayout<Any>, MapComponentView {
    /**
     * Property initializers run after the superclass constructor has received the layout id, so
     * these lookups rely on root already holding that layout.
     */
    private val progressBar = root.findViewById<ProgressBar>(R.id.loadingProgressBar)
    private val statusLabelTextView = root.findViewById<TextView>(R.id.loadingStatusLabelTextView)

    private var componentEnabled: Boolean = true

    @JvmOverloads
    constructor(context: Context, attributeSet: AttributeSet? = null, defAttrStyle: Int = 0) : super(context, R.layout.view_loading_status, attributeSet, defAttrStyle) {
        // An empty click listener makes the container clickable, so it consumes taps instead of
        // letting them reach views behind it.
        root.findViewById<View>(R.id.progressBarContainerFrameLayout).setOnClickListener {}
    }

    private fun updateLabelStyle(style: Int) = TextViewCompat.setTextAppearance(statusLabelTextView, style)

    fun hide() {
        visibility = View.GONE
    }

    override fun setComponentEnabled(newEnabled: Boolean) {
        // Only a real change acts. Disabling hides at once, but re-enabling does not show the view
        // again; a later show() call is needed.
        if (componentEnabled != newEnabled) {
            componentEnabled = newEnabled
            if (!newEnabled) {
                hide()
            }
        }
    }

    @JvmOverloads
    fun setStateAndMessage(state: LoadingState, message: String? = null) {
        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the label does
        // not shift between states.
        progressBar.visibility = if (state == LoadingState.WAITING) View.VISIBLE else View.INVISIBLE

        // A null or empty message hides the label. For example, setStateAndMessage(ERROR) with no
        // message shows neither spinner nor label.
        if (TextUtils.isEmpty(message)) {
            statusLabelTextView.visibility = View.GONE
        } else {
            statusLabelTextView.visibility = View.VISIBLE
            updateLabelStyle(if(state == LoadingState.ERROR) R.style.ErrorTextStyle else R.style.LoadingTextStyle)
            statusLabelTextView.text = message
        }
    }

    fun show() {
        if (componentEnabled) {
            visibility = View.VISIBLE
        } else {
            Plog.v(LoadingStatusView::class.java.toString() + " is not enabled. Will not show")
        }
    }

    override fun toggleVisibility() {
        // Only GONE counts as hidden, so an INVISIBLE view is switched to GONE rather than shown.
        if (visibility == View.GONE) show() else hide()
    }

}

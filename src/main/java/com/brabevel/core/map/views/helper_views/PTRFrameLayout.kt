/*
 * Base frame layout that inflates a given layout into itself and passes listener registration and
 * broadcasts on to a PTRAdvertiserImpl, alongside a single lateinit interaction handler.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.PTRAdvertiserImpl
import com.brabevel.core.util.internal.advertise

internal abstract class PTRFrameLayout<T : Any> @JvmOverloads constructor(
        context: Context,
        layoutId: Int,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr), Advertiser<T> {

    /**
     * Inflating with attachToRoot set to true returns the parent, so root is this layout itself
     * and not the inflated child.
     */
    protected val root = LayoutInflater.from(context).inflate(layoutId, this, true)
    protected val advertiserImpl = PTRAdvertiserImpl<T>()

    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException, so check
     * interactionHandlerIsInitialized first.
     */
    lateinit var interactionHandler: T

    fun interactionHandlerIsInitialized(): Boolean = ::interactionHandler.isInitialized

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }

    fun advertise(op: (T) -> Unit) {
        advertiserImpl.advertise(op)
    }
}

/*
 * A base FrameLayout that inflates the given layout into itself on construction and forwards
 * listener registration and dispatch to a PTRAdvertiserImpl of T.
 */
package com.brabevel.core.map.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.brabevel.ListenerDispatcher
import com.brabevel.core.management.interfaces.Advertiser
import com.brabevel.core.util.PTRAdvertiserImpl

abstract class PTRFrameLayout<T: Any> @JvmOverloads constructor(context: Context, @LayoutRes layoutResId: Int, attributeSet: AttributeSet? = null, deffAttrStyle: Int = 0) : FrameLayout(context, attributeSet, deffAttrStyle), Advertiser<T> {

    /**
     * Must be assigned before it is first read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var interactionHandler: T

    @JvmField
    protected val root: View = LayoutInflater.from(context).inflate(layoutResId, this, true)

    @JvmField
    val advertiserImpl = PTRAdvertiserImpl<T>()

    override fun addListener(listener: T) {
        advertiserImpl.addListener(listener)
    }

    fun advertise(op: (T) -> Unit) {
        ListenerDispatcher.dispatch(advertiserImpl, op)
    }

    override fun removeListener(listener: T) {
        advertiserImpl.removeListener(listener)
    }
}

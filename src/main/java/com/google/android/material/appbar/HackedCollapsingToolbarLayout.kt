/*
 * Extends CollapsingToolbarLayout so that the base class gets a copy of the window insets, and a
 * plain View inside its first Toolbar child is sized to the theme's action bar height. After each
 * measure pass, adjustToolbarHeight scans that Toolbar's direct children and sets the height of
 * the first one whose class is exactly View. heightAdjusted is set only when such a child is
 * found, so later passes skip the scan.
 */
package com.google.android.material.appbar

import theme.ThemeDimensions

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.children

class HackedCollapsingToolbarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : CollapsingToolbarLayout(context, attrs) {

    // Sets the height of the first plain View inside the toolbar, once.
    private fun adjustToolbarHeight() {
        if (heightAdjusted)
            return

        val toolbar = children.filterIsInstance<Toolbar>()
        // first() throws NoSuchElementException if this layout has no Toolbar child.
        val toolbarParent = toolbar.first() as ViewGroup

        for (i in 0 until toolbarParent.childCount) {
            val childAt = toolbarParent.getChildAt(i)
            // An exact class match, so View subclasses such as TextView are skipped.
            if (childAt.javaClass == View::class.java) {
                val lps = childAt.layoutParams as Toolbar.LayoutParams
                lps.height = ThemeDimensions.resolve(context, androidx.appcompat.R.attr.actionBarSize)
                heightAdjusted = true
                return
            }
        }
    }

    private var heightAdjusted = false

    // The base layout gets a copy; the original insets are returned unchanged.
    override fun onWindowInsetChanged(insets: WindowInsetsCompat): WindowInsetsCompat {
        super.onWindowInsetChanged(WindowInsetsCompat(insets))
        return insets
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        adjustToolbarHeight()
    }
}

/*
 * Builds a new Rect in the view's own coordinates, from 0,0 to its current width and height, which
 * are both 0 before layout.
 */
package app.views

import android.graphics.Rect
import android.view.View

val View.boundsOf
    get() = Rect( 0, 0, width, height )

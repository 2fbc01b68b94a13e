/*
 * Draws a gradient-filled wedge from the view's center up to two mirrored corners, closed by a
 * curve through the top edge's midpoint. Its width and height follow the orientation accuracy
 * class. LOW gets wider, shorter arms. Changes between classes animate over 500 ms through
 * FloatPairInterpolator, which feeds updatePath. onLayout sets the center, updatePath places the
 * corners from it, and onDraw rebuilds the path from those points each frame.
 */
package com.brabevel.core.map.ui.internal

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.brabevel.core.R
import com.brabevel.core.positioning.model.CalculatedLocation
import kotlin.math.sqrt

internal class HuggingArmsView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(ctx, attrs, defStyleAttr) {

    private val interpolator = FloatPairInterpolator(500)

    private val pointCenter = PointF()
    private val pointLeftTop = PointF()
    private val pointRightTop = PointF()
    private val pointCenterTop = PointF()
    private var accuracy: CalculatedLocation.OrientationAccuracyClass? = null

    private var offsetY = 0f
    private var offsetX = 0f

    private val path = Path().apply { fillType = Path.FillType.EVEN_ODD }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        val accentColorStart =
            ContextCompat.getColor(ctx, R.color.user_pin_heading_start_color)
        val accentColorEnd =
            ContextCompat.getColor(ctx, R.color.user_pin_heading_end_color)
        // The gradient's center (120, 120) and radius 120 are fixed pixels, independent of the
        // view's size.
        shader = RadialGradient(
            120f,
            120f,
            120f,
            accentColorStart,
            accentColorEnd,
            Shader.TileMode.CLAMP
        )
        isDither = true
    }

    /**
     * For a 200×200 view, half is 100, and 100/√2 ≈ 70.71. High X is 70.71 − 70.71/1.8 ≈ 31.43 and
     * high Y is 70.71 + 17.68 ≈ 88.39, while low is 70.71 for both. Each getter yields 0 before
     * layout gives a size, and width/2 is integer division.
     */
    private val highAccuracyXOffset: Float
        get() = if (width > 0) ((width / 2).toFloat() / sqrt(2f)).let { it - it / 1.8f } else 0f
    private val highAccuracyYOffset: Float
        get() = if (height > 0) ((height / 2).toFloat() / sqrt(2f)).let { it + it / 4.0f } else 0f
    private val lowAccuracyXOffset: Float
        get() = if (width > 0) ((width / 2).toFloat() / sqrt(2f)) else 0f
    private val lowAccuracyYOffset: Float
        get() = if (height > 0) ((height / 2).toFloat() / sqrt(2f)) else 0f

    private fun updatePath(x: Float, y: Float) {
        offsetX = x
        offsetY = y

        path.rewind()

        // Both corners share this y and sit mirrored about the center's x, so the wedge is
        // symmetric.
        val pointLTY = pointCenter.y - offsetY
        pointLeftTop.x = pointCenter.x - offsetX
        pointLeftTop.y = pointLTY

        pointRightTop.x = pointCenter.x + offsetX
        pointRightTop.y = pointLTY

        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        path.rewind()
        path.moveTo(pointCenter.x, pointCenter.y)
        path.lineTo(pointLeftTop.x, pointLeftTop.y)

        // The first control point equals the start point and the second is the top-center point,
        // so the closing edge bows toward the top of the view.
        path.cubicTo(
            pointLeftTop.x,
            pointLeftTop.y,
            pointCenterTop.x,
            pointCenterTop.y,
            pointRightTop.x,
            pointRightTop.y
        )

        path.close()

        canvas.drawPath(path, paint)
    }

    /**
     * updatePath reads pointCenter and the offset getters read the current size. Corners match the
     * layout only when they are computed after this runs.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        pointCenter.x = (right - left) / 2f
        pointCenter.y = (bottom - top) / 2f

        pointCenterTop.x = pointCenter.x
        pointCenterTop.y = 0f
    }

    /**
     * The first call snaps straight to the offsets for the given class. A repeat of the stored
     * class does nothing. Any other change animates from the offsets last applied.
     */
    fun updateOrientationAndAccuracy(accuracy: CalculatedLocation.OrientationAccuracyClass) {

        //Init
        if (this.accuracy == null) {
            if (accuracy == CalculatedLocation.OrientationAccuracyClass.LOW)
                updatePath(lowAccuracyXOffset, lowAccuracyYOffset)
            else
                updatePath(highAccuracyXOffset, highAccuracyYOffset)
            this.accuracy = accuracy
            return
        }

        //Unchanged Event
        if (this@HuggingArmsView.accuracy == accuracy) {
            return
        }

        // Animation goes here
        val toXOffset: Float
        val toYOffset: Float

        // The target is picked from the old class, not the new one. Leaving LOW goes to the
        // high-accuracy offsets, and leaving any other class goes to the low ones.
        if (this@HuggingArmsView.accuracy == CalculatedLocation.OrientationAccuracyClass.LOW) {
            toXOffset = highAccuracyXOffset
            toYOffset = highAccuracyYOffset
        } else {
            toXOffset = lowAccuracyXOffset
            toYOffset = lowAccuracyYOffset
        }

        this@HuggingArmsView.accuracy = accuracy

        // Starting from offsetX and offsetY, the values last drawn, lets a change that interrupts
        // a running animation continue from the arms' current shape. FloatPairInterpolator.start
        // drops the older animation's pending frames.
        interpolator.start(
            offsetX,
            offsetY,
            toXOffset,
            toYOffset
        ) { xTo, yTo -> updatePath(xTo, yTo) }

    }
}

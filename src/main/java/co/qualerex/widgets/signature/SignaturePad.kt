/*
 * Draws a finger signature. Each stroke is built as a path while the finger is down and painted
 * into an off-screen bitmap when it lifts. onDraw shows that bitmap with the live path on top. An
 * earlier signature can be set at any time but is only painted once the view has a size.
 */
package co.qualerex.widgets.signature

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A pad the user signs on with a finger. It keeps its drawing as a bitmap, tells its listener after
 * each stroke, and sizes itself to the aspect ratio it is given.
 */
class SignaturePad(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnSignedListener {
        fun onSigned()
        fun onClear()
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        // Three density-independent pixels, for example 6 px at density 2.
        strokeWidth = 3f * resources.displayMetrics.density
    }
    private val stroke = Path()
    private var drawing: Bitmap? = null
    /**
     * A signature waiting for the view to get a size; it is cleared once painted.
     */
    private var initial: Bitmap? = null
    private var aspectRatio = 0.0
    private var listener: OnSignedListener? = null

    /** The signature drawn so far, or null while the pad is empty. */
    val signatureBitmap: Bitmap?
        get() = drawing?.copy(Bitmap.Config.ARGB_8888, false)

    fun setAspectRatio(ratio: Double) {
        aspectRatio = ratio
        requestLayout()
    }

    fun setOnSignedListener(listener: OnSignedListener?) {
        this.listener = listener
    }

    /**
     * Returns early, without telling the listener, when there is nothing to clear.
     */
    fun clear() {
        if (drawing == null && initial == null) return
        drawing = null
        initial = null
        stroke.reset()
        invalidate()
        listener?.onClear()
    }

    /** Shows an earlier signature, scaled into the pad, as the start of the drawing. */
    fun setInitialBitmap(bitmap: Bitmap) {
        initial = bitmap
        if (width > 0 && height > 0) applyInitial()
    }

    private fun applyInitial() {
        val bitmap = initial ?: return
        initial = null
        // The whole view is the target rect, so the bitmap is stretched to the pad's size whatever
        // its own ratio.
        canvas().drawBitmap(bitmap, null, Rect(0, 0, width, height), null)
        invalidate()
    }

    private fun canvas(): Canvas {
        // The bitmap is made at the current size on first use, which needs a width and a height
        // above zero.
        val bitmap = drawing ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { drawing = it }
        return Canvas(bitmap)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // With a ratio of 2.0 and a measured width of 600, the height is 300. If the parent caps
        // the height at 200, the size becomes 400 by 200.
        if (aspectRatio > 0) {
            var w = measuredWidth
            var h = (w / aspectRatio).toInt()
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && h > measuredHeight) {
                h = measuredHeight
                w = (h * aspectRatio).toInt()
            }
            setMeasuredDimension(w, h)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w > 0 && h > 0) applyInitial()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> stroke.moveTo(event.x, event.y)
            MotionEvent.ACTION_MOVE -> stroke.lineTo(event.x, event.y)
            MotionEvent.ACTION_CANCEL -> stroke.reset()
            // Only a lifted finger commits the stroke to the bitmap and tells the listener; a
            // cancel drops the stroke.
            MotionEvent.ACTION_UP -> {
                stroke.lineTo(event.x, event.y)
                canvas().drawPath(stroke, paint)
                stroke.reset()
                listener?.onSigned()
            }
            else -> return false
        }
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        drawing?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        canvas.drawPath(stroke, paint)
    }
}

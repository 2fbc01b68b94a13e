/*
 * Shows a tiled map that adds marker hit-testing on taps, double-tap zoom taken from fractions of
 * the scale range, tracking-mode guards on panning and zooming, and fan-out of scale changes to
 * registered lambdas. Each touch goes first to a private GestureDetector that forwards scrolls to
 * the interaction listener, then to TileView; single and double taps reach the listener or the
 * marker listener before TileView's own handling. The scroll-and-center and slide-and-center
 * overrides store their relative target in centerX and centerY, which setScaleForFill reuses to
 * re-center after rescaling. Zoom configuration, rotation changes and fill scaling are posted, so
 * they run after the current calls return.
 */
package com.brabevel.core.map.widget.mapview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.brabevel.core.map.ui.PoiView
import com.brabevel.core.map.ui.internal.FloatPairInterpolator
import com.brabevel.core.map.widget.drawable.MarkerClickListener
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode
import com.brabevel.core.map.widget.maptrackingmode.MapTrackingMode.NO_TRACKING
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.positioning.model.CalculatedLocation
import com.brabevel.core.positioning.model.Location
import com.brabevel.defaultValueResolver
import com.qozix.tileview.TileView

import detail.DetailManager

import java.util.HashSet

import kotlin.math.max

class PTRMapCanvas @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TileView(context, attrs, defStyleAttr), DetailManager.ScaleChangeListener {
    var minZoomScale: Float = 0F
        set(value) {
            field = value
            // Each assignment re-applies both limits, so setting min and then max briefly applies
            // the new min with the old max.
            setScaleLimits(value, maxZoomScale)
        }
    var maxZoomScale: Float = 0F
        set(value) {
            field = value
            setScaleLimits(minZoomScale, value)
        }
    var defaultZoomScale: Float = 0F
    var locationTrackingZoomScale: Float = 0F
    /**
     * These two are fractions of the min-to-max range, not absolute scales.
     */
    private var doubleTapZoomInScale: Float = 0.25F
    private var doubleTapZoomOutScale: Float = 0.5F
    /**
     * Becomes true only at the end of the runnable posted by updateZoomParams.
     */
    internal var isZoomConfigAvailable = false
    /**
     * Relative coordinates in the 0..1 bounds that updateZoomParams defines, so 0.5 is the middle
     * of the map.
     */
    internal var centerX: Double = 0.5
    internal var centerY: Double = 0.5
    /**
     * While true, onTouchEvent consumes every event without handling it.
     */
    internal var isUserInteractionDisabled = false
    private var listener: MapCanvasInteractionListener? = null
    internal var markerClickListener: MarkerClickListener? = null
    var mapMode: MapTrackingMode = NO_TRACKING
        set(value) {
            Plog.v("Map mode changed to: $value")
            field = value
        }

    /**
     * Expects content pixels as built in onSingleTapConfirmed and returns the first visible marker
     * child, by child index, whose hit area holds the point, or null.
     */
    private fun getViewFromTap(x: Int, y: Int): View? {
        var rect = Rect()
        markerLayout.apply {
            for (i in 0 until childCount) {
                getChildAt(i).run {
                    when {
                        visibility != View.VISIBLE -> {
                        }
                        // A PoiView is hit on its icon first; its label area counts only while the
                        // label is visible.
                        this is PoiView -> {
                            run {
                                if (iconHitRect.contains(x, y)) {
                                    return this
                                } else if (this.labelVisible) {
                                    rect = getLabelHitRect(labelLocation)
                                    if (rect.contains(x, y)) {
                                        return this
                                    }
                                }
                            }
                        }
                        else -> {
                            getHitRect(rect)
                            if (rect.contains(x, y)) {
                                return this
                            }
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * A HashSet, so adding the same lambda instance twice registers it once; call order is
     * unspecified and nothing removes entries.
     */
    private val scaleChangeListenerSet = HashSet<(Float) -> Unit>()

    fun addScaleChangeListener(listener: (Float) -> Unit) {
        scaleChangeListenerSet.add(listener)
    }

    internal fun setMapInteractionListener(listener: MapCanvasInteractionListener?) {
        this.listener = listener
    }

    internal fun clearDrawables() {
        markerLayout.removeAllViews()
        compositePathView.clear()
        basicPathView.clear()
    }

    private val floatPairInterpolator = FloatPairInterpolator(500)

    /**
     * Unregisters the scale listener added in init before TileView tears down.
     */
    override fun destroy() {
        detailLevelManager.removeScaleChangeListener(this)
        super.destroy()
    }

    private var mapGestureDetector: GestureDetector

    init {
        detailLevelManager.addScaleChangeListener(this)
        // Recycles only bitmaps not yet recycled; a NullPointerException during the check is
        // logged rather than thrown.
        setBitmapRecycler { bitmap ->
            try {
                if (bitmap.isRecycled.not()) {
                    bitmap.recycle()
                }
            } catch (npe: NullPointerException) {
                Plog.w("Bitmap is already recycled.")
            }
        }
    }

    init {
        mapGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onScroll(e1: MotionEvent, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
                listener?.onScroll(e1, e2, distanceX, distanceY)
                // Returning false leaves the scroll to TileView; the detector only observes.
                return false
            }
        })
    }

    internal fun doubleTapZoom(event: MotionEvent, location: CalculatedLocation? = null) {
        // A given location wins; otherwise the touch point plus scroll minus offset gives content
        // pixels, converted to relative coordinates at the current scale.
        val x = location?.x ?: coordinateTranslater.absoluteToRelativeX(scrollX + event.x.toInt() - offsetX, scale)
        val y = location?.y ?: coordinateTranslater.absoluteToRelativeY(scrollY + event.y.toInt() - offsetY, scale)
        // Both branches pass through the slideToAndCenterWithScale override, so no zoom happens
        // unless mapMode is NO_TRACKING.
        if (shouldZoomInOnDoubleTap()) {
            slideToAndCenterWithScale(x, y, getZoomInScaleOnDoubleTap())
        } else {
            slideToAndCenterWithScale(x, y, getZoomOutScaleOnDoubleTap())
        }
    }

    /**
     * The target is an offset from minZoomScale by a fraction of the range: min 1, max 5, in
     * 0.25 gives scale 2.0.
     */
    internal fun getZoomInScaleOnDoubleTap() = minZoomScale + (maxZoomScale - minZoomScale) * doubleTapZoomInScale

    /**
     * With min 1, max 5 and out 0.5 this gives 3.0.
     */
    internal fun getZoomOutScaleOnDoubleTap() = minZoomScale + (maxZoomScale - minZoomScale) * doubleTapZoomOutScale

    override fun rotate(rotationDegrees: Int) {
        // Posted, and applied only if the map is rotational when the runnable runs.
        post {
            when (isRotational()) {
                true -> super.rotate(rotationDegrees)
                else -> {}
            }
        }
    }

    fun isLocationVisibleInMap(position: Location): Boolean {
        // Converts relative coordinates to scaled pixels with rotation, then truncates them for
        // the viewport test.
        val coordinates = coordinateTranslater.relativeToScaledPixels(
                position.x,
                position.y,
                scale,
                rotationDegrees)
        return detailLevelManager.viewport.contains(coordinates[0].toInt(), coordinates[1].toInt())
    }

    // Uses the listener's answer when there is one, otherwise the default double tap handling
    override fun onDoubleTap(event: MotionEvent): Boolean {
        return defaultValueResolver(listener?.onDoubleTap(event), { super.onDoubleTap(event) })
    }

    override fun onScaleChanged(scale: Float) {
        scaleChangeListenerSet.forEach { it.invoke(scale) }
    }

    override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
        // Without an interaction listener there is no marker hit-test.
        listener ?: return super.onSingleTapConfirmed(event)
        var x = scrollX + event.x.toInt() - offsetX
        var y = scrollY + event.y.toInt() - offsetY
        if (isRotational) {
            // Rotating by the negative angle maps the tap back into the unrotated frame the marker
            // hit rects use.
            val coordinates = coordinateTranslater.rotatePixels(
                    x,
                    y,
                    scale,
                    -rotationDegrees)
            x = coordinates[0].toInt()
            y = coordinates[1].toInt()
        }
        var view: View? = getViewFromTap(x, y)
        // The tap is passed on as a single tap only when no marker click was delivered
        defaultValueResolver<Unit?>(view?.run {
            markerClickListener?.onMarkerClicked(this, event)
        }, {
            listener!!.onSingleTap(event)
            Unit
        })
        // TileView still gets every confirmed tap, whether or not a marker was clicked.
        return super.onSingleTapConfirmed(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isUserInteractionDisabled) return true
        mapGestureDetector.onTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun scrollTo(x: Float, y: Float, slide: Boolean, force: Boolean) {
        // Only an animated slide is refused in tracking mode; a jump (slide false) or force true
        // always moves.
        if (mapMode != NO_TRACKING && slide && !force) {
            Plog.w("Cannot pan to an arbitrary point while map is not in Free Mode(NO_TRACKING). Change to ‘Free’ and try again")
            return
        }
        when (slide) {
            false -> scrollToAndCenter(x.toDouble(), y.toDouble())
            else -> slideToAndCenter(x.toDouble(), y.toDouble())
        }
    }

    override fun scrollTo(x: Double, y: Double) {
        scrollToAndCenter(x, y)
    }

    override fun scrollToAndCenter(x: Double, y: Double) {
        centerX = x
        centerY = y
        super.scrollToAndCenter(x, y)
    }

    override fun scrollToAndNearCenter(x: Double, y: Double) {
        centerX = x
        centerY = y
        super.scrollToAndNearCenter(x, y)
    }

    override fun scrollToAndNearCenter(x: Int, y: Int) {
        // The point lands 10% of the half height below the middle: height 1000 and y 2000 scroll
        // to 1450, putting the point at 550 on screen.
        scrollTo(x - halfWidth, (y - halfHeight * 1.1f).toInt())
    }

    /**
     * Returns the larger width or height ratio so the map covers the view both ways: 1080/2000 =
     * 0.54 and 1920/1500 = 1.28 give 1.28.
     */
    private fun getScaleForFill(): Float {
        when {
            // Base size unknown yields scale 1.
            detailLevelManager.baseWidth <= 0 || detailLevelManager.baseHeight <= 0 -> {
                Plog.v("Map width/height uncertain - will use scale 1")
                return 1F
            }
            else -> {
                val horizontalRatio = width / detailLevelManager.baseWidth.toFloat()
                val verticalRatio = height / detailLevelManager.baseHeight.toFloat()
                return max(horizontalRatio, verticalRatio)
            }
        }
    }

    internal fun setScaleForFill() {
        post(object : Runnable {
            override fun run() {
                // Rescaling moves the view, so it re-centers on the last stored relative center.
                scale = getScaleForFill()
                scrollToAndCenter(centerX, centerY)
            }
        })
    }

    internal fun shouldZoomInOnDoubleTap(): Boolean {
        val zoomRange = maxZoomScale - minZoomScale
        // Zoom in while the scale is below minZoomScale plus the midpoint of the two double-tap
        // fractions of the zoom range. With min 0, max 4, in 0.25 and out 0.5 the threshold is 4 * 0.75 / 2 = 1.5.
        return scale < minZoomScale + zoomRange * (doubleTapZoomInScale + doubleTapZoomOutScale) / 2
    }

    override fun setRotational(isRotational: Boolean) {
        post(object : Runnable {
            override fun run() {
                // When rotation is being switched off, the map is first reset to 0 degrees.
                val currentlyRotatable = this@PTRMapCanvas.isRotational()
                when {
                    isRotational.not() and currentlyRotatable -> {
                        rotate(0)
                    }
                }
                // rotate posts its own runnable, so posting again queues the flag change after
                // that reset, which still sees the map as rotational.
                post { super@PTRMapCanvas.setRotational(isRotational) }
            }
        })
    }

    override fun slideToAndCenter(x: Double, y: Double) {
        centerX = x
        centerY = y
        super.slideToAndCenter(x, y)
    }

    override fun slideToAndCenterWithScale(x: Double, y: Double, scale: Float) {
        // In tracking mode the request is logged and dropped; centerX and centerY stay unchanged.
        if (mapMode != NO_TRACKING) {
            Plog.w("Cannot zoom to an arbitrary point while map is not in Free Mode(NO_TRACKING). Change to ‘Free’ and try again")
        } else {
            super.slideToAndCenterWithScale(x, y, scale)
        }
    }

    internal fun updateZoomParams(minZoomScale: Float,
                                  maxZoomScale: Float,
                                  defaultZoomScale: Float,
                                  locationTrackingZoomScale: Float,
                                  doubleTapZoomInScale: Float,
                                  doubleTapZoomOutScale: Float) {
        // The min and max setters each call setScaleLimits; the explicit call after them applies
        // the final pair once more.
        post(object : Runnable {
            override fun run() {
                this@PTRMapCanvas.minZoomScale = minZoomScale
                this@PTRMapCanvas.maxZoomScale = maxZoomScale
                this@PTRMapCanvas.defaultZoomScale = defaultZoomScale
                this@PTRMapCanvas.locationTrackingZoomScale = locationTrackingZoomScale
                this@PTRMapCanvas.doubleTapZoomInScale = doubleTapZoomInScale
                this@PTRMapCanvas.doubleTapZoomOutScale = doubleTapZoomOutScale
                setScaleLimits(minZoomScale, maxZoomScale)
                setTransitionsEnabled(false)
                // Defines relative bounds 0..1, the space used by centerX, centerY and
                // doubleTapZoom coordinates.
                defineBounds(0.0, 0.0, 1.0, 1.0)
                setShouldRenderWhilePanning(true)
                setSaveEnabled(true)
                setViewportPadding(100)
                // Set last, after every field and TileView option is applied.
                isZoomConfigAvailable = true
            }
        })
    }
}

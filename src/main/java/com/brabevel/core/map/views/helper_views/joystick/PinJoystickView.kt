/*
 * The view keeps one simulated position in lat, lon, site, building and level. The change methods
 * overwrite that position and relay it at once, while touch events start and stop a self-reposting
 * tick on the main looper that calls step. step turns the knob's offset from the centre into a
 * north and east move, removing the map rotation the listener reports, and relays the result with
 * a heading. Until some position is set, the first step needs a listener to supply the displayed
 * level. onDraw only reflects the touching flag and the knob point that onTouchEvent stores.
 */
package com.brabevel.core.map.views.helper_views.joystick

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Building
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.JoystickListener
import com.brabevel.core.positioning.model.CalculatedLocation
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min

/**
 * Debug pad that walks a simulated position: while it is held, the position moves every 100 ms
 * towards the knob, faster the further the knob is from the centre, and each new position is fed
 * to the position manager as an external calculated location. The site, building, level and GPS
 * buttons of [PinControlView] place the pin directly.
 */
internal class PinJoystickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {

    private companion object {
        /** Degrees of latitude walked per tick with the knob at the rim (about 1.1 m). */
        const val STEP_DEGREES = 0.00001
        /**
         * Delay between repeated step calls while the pad is held.
         */
        const val TICK_MS = 100L
    }

    /**
     * Only one listener is kept; addListener replaces any earlier one.
     */
    private var listener: JoystickListener? = null
    /**
     * Knob point in view coordinates, already clamped to the pad's circle.
     */
    private val touch = PointF()
    private var touching = false
    /**
     * NaN means no position yet, which makes step seed one from the displayed level.
     */
    private var lat = Double.NaN
    private var lon = Double.NaN
    private var site: Site? = null
    private var building: Building? = null
    private var level: Level? = null

    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(80, 0, 0, 0) }
    private val knobPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(200, 30, 110, 230) }
    /**
     * Ticks run on the main looper, the same thread that delivers touch events.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val tick = object : Runnable {
        override fun run() {
            step()
            // The tick reposts itself until ACTION_UP, ACTION_CANCEL or removeListener removes it.
            handler.postDelayed(this, TICK_MS)
        }
    }

    fun addListener(listener: JoystickListener) {
        this.listener = listener
    }

    fun removeListener() {
        listener = null
        handler.removeCallbacks(tick)
    }

    fun changeGps(latitude: Double, longitude: Double, site: Site?) {
        lat = latitude
        lon = longitude
        this.site = site
        // A GPS position has no building or level, so it is relayed as OUTDOOR.
        building = null
        level = null
        relay(CalculatedLocation.LocationType.OUTDOOR)
    }

    fun changeSite(site: Site) {
        // A site without a bounding box is ignored and nothing is relayed.
        val box = site.boundingBox ?: return
        // Centre of the box, e.g. north 51.0 and south 50.0 give 50.5.
        lat = (box.northLatitude + box.southLatitude) / 2
        lon = (box.eastLongitude + box.westLongitude) / 2
        this.site = site
        building = null
        level = null
        relay(CalculatedLocation.LocationType.OUTDOOR)
    }

    fun changeBuilding(building: Building) {
        val box = building.boundingBox
        lat = (box.northLatitude + box.southLatitude) / 2
        lon = (box.eastLongitude + box.westLongitude) / 2
        // Without a default level the first level is used; with no levels, lat and lon keep the
        // building centre but nothing is relayed.
        changeLevel(building.defaultLevel ?: building.levels.firstOrNull() ?: return)
    }

    fun changeLevel(level: Level) {
        this.level = level
        building = level.building
        site = building?.site
        // An existing position is kept; the building's centre is used only when none is set yet.
        if (lat.isNaN()) building?.boundingBox?.let { box ->
            lat = (box.northLatitude + box.southLatitude) / 2
            lon = (box.eastLongitude + box.westLongitude) / 2
        }
        relay(CalculatedLocation.LocationType.INDOOR)
    }

    private fun step() {
        // With no listener, or no displayed level, the step does nothing.
        if (lat.isNaN()) {
            // The first move starts on the level the map shows.
            changeLevel(listener?.onJoystickRequestedDisplayedLevel() ?: return)
        }
        // Dividing by the radius scales offsets so the rim is 1 in each direction.
        val radius = min(width, height) / 2f
        if (radius <= 0f) return
        val dx = (touch.x - width / 2f) / radius
        val dy = (touch.y - height / 2f) / radius
        // A knob at the centre moves nothing and relays nothing.
        if (dx == 0f && dy == 0f) return
        // Screen up is north once the map's rotation is taken off.
        val rotation = Math.toRadians(listener?.onJoystickRequestedDisplayedRotation() ?: 0.0)
        // With rotation 0 and the knob at the top rim, dx is 0 and dy is -1, so north is 1 and
        // east is 0, and lat grows by 0.00001.
        val north = -dy * cos(rotation) + dx * kotlin.math.sin(rotation)
        val east = dx * cos(rotation) + dy * kotlin.math.sin(rotation)
        lat += north * STEP_DEGREES
        // A degree of longitude shrinks with cos(lat), so at latitude 60 the eastward step becomes
        // 0.00002 degrees; the freshly updated lat is used.
        lon += east * STEP_DEGREES / cos(Math.toRadians(lat))
        // Heading in degrees clockwise from north within 0 to 360; a purely eastward move gives
        // 90.
        val heading = (Math.toDegrees(atan2(east, north)) + 360) % 360
        relay(if (level != null) CalculatedLocation.LocationType.INDOOR else CalculatedLocation.LocationType.OUTDOOR, heading)
    }

    private fun relay(type: CalculatedLocation.LocationType, heading: Double = 0.0) {
        val location = CalculatedLocation(lat, lon, site, building, level, type, CalculatedLocation.LocationState.ACTIVE,
            1.0, heading, 1.0, CalculatedLocation.HeadingAccuracyClass.HIGH)
        // If Pointr or its debug object is null, the location is dropped without error.
        Pointr.getPointr()?.pointrDebug?.simulateLocation(location)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val radius = min(width, height) / 2f
        var x = event.x - width / 2f
        var y = event.y - height / 2f
        val distance = hypot(x, y)
        // The knob stays on the pad: a touch outside moves it to the rim, same direction.
        if (distance > radius && distance > 0f) {
            x = x * radius / distance
            y = y * radius / distance
        }
        touch.set(x + width / 2f, y + height / 2f)
        when (event.actionMasked) {
            // The touching flag stops a second down event from starting a second tick chain.
            MotionEvent.ACTION_DOWN -> if (!touching) {
                touching = true
                // post runs the first step right away rather than after TICK_MS.
                handler.post(tick)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                touching = false
                handler.removeCallbacks(tick)
                touch.set(width / 2f, height / 2f)
            }
        }
        invalidate()
        // Consuming every event keeps move and up events coming to this view.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = min(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius, bgPaint)
        // While not touching, the knob is drawn at the centre with a third of the pad's radius.
        val knobX = if (touching) touch.x else width / 2f
        val knobY = if (touching) touch.y else height / 2f
        canvas.drawCircle(knobX, knobY, radius / 3f, knobPaint)
    }
}

/*
 * Builds the views and line data the map draws for drawables: a pin for the user, an icon for
 * destination markers, labelled views for POIs and portal highlights, and paint plus segment
 * coordinates for lines. Colors and stroke width come from the global user interface configuration
 * when it is present and parses, falling back to bundled colors. Line rendering runs
 * lineViewForMapDrawable, then for paths calculatePathArrayForLevelWithDrawables and
 * getLocationArrayFromNodes, and finally calculatePathArray, which converts locations through the
 * fragment's coordinate translator. One paint and one path object are mutated and returned on
 * every line request.
 */
package com.brabevel.core.map.widget.drawable

import android.content.Context
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PathEffect
import android.view.View
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.brabevel.core.R
import com.brabevel.core.configuration.UserInterfaceConfiguration
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.management.ConfigurationManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.ui.LineMapDrawable
import com.brabevel.core.map.ui.MapDrawable
import com.brabevel.core.map.ui.MapDrawableState
import com.brabevel.core.map.ui.PoiView
import com.brabevel.core.map.ui.PortalHighlightDrawable
import com.brabevel.core.map.ui.PortalHighlightView
import com.brabevel.core.map.ui.internal.PinView
import com.brabevel.core.map.widget.mapview.PTRMapFragment
import com.brabevel.core.nativecore.wrappers.Plog
import com.brabevel.core.pathfinding.model.NodeBase
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.positioning.model.Location
import com.qozix.tileview.paths.BasicPathView
import java.lang.ref.WeakReference

open class DefaultMapDrawableViewSupplier(
    private val context: Context,
    mapFragment: PTRMapFragment
) : MapDrawableViewSupplier {

    /**
     * Read on each line request; DASH applies defaultPaintDashLinePattern and NORMAL clears the
     * paint's path effect.
     */
    var defaultPaintLineType = LineType.NORMAL
    /**
     * Interval lengths for DashPathEffect: 10 drawn, 20 skipped, repeating.
     */
    var defaultPaintDashLinePattern: FloatArray = floatArrayOf(10f, 20f)
    /**
     * When set, used in place of defaultLinePaint for every line, so the computed color and dash
     * settings are not applied to what is drawn.
     */
    var customLinePaint: Paint? = null

    private val mapViewFragment = WeakReference(mapFragment)

    /**
     * Built once during construction; its color and path effect are overwritten on each
     * lineViewForMapDrawable call.
     */
    val defaultLinePaint: Paint = prepareLinePaint()
    /**
     * A single instance reused by every line request, so an object handed out earlier changes on
     * the next call.
     */
    private val customDrawablePath = BasicPathView.b_2()

    private val configurationManager: ConfigurationManager?
        get() = Pointr.getPointr()?.configurationManager

    enum class LineType {
        NORMAL, DASH
    }

    private fun calculatePathArrayForLevelWithDrawables(drawable: MapDrawable?): List<FloatArray>? {
        // Only Path drawables carry visual nodes; anything else yields null, which the caller
        // treats as no view.
        if (drawable == null || drawable !is Path) {
            Plog.v("MapDrawable is null or not an instance of path")
            return null
        }

        val pathList = mutableListOf<FloatArray>()
        val nodes = drawable.getVisualNodes()
        val levelToNodesList = mutableListOf<MutableList<NodeBase>>()

        Plog.v("Will draw ${nodes.size} nodes")
        // Null once the fragment is gone, in which case only nodes whose level is also null match.
        val currentLevel = mapViewFragment.get()?.currentLevel
        val currentLevelNodes = nodes.filterTo(mutableListOf()) {
            it.location.level == currentLevel
        }

        if (!levelToNodesList.contains(currentLevelNodes) && currentLevelNodes.isNotEmpty()) {
            levelToNodesList.add(currentLevelNodes)
        }

        levelToNodesList.forEach {
            val floats = calculatePathArray(getLocationArrayFromNodes(it))
            if (floats != null) {
                pathList.add(floats)
            }
        }
        return pathList
    }

    /**
     * Parses a color string picked from the UI configuration; a missing configuration, a null
     * string or an unparseable one all fall back to defaultColor.
     */
    private fun getConfigColor(colorSelector: (UserInterfaceConfiguration) -> String, @ColorRes defaultColor: Int = R.color.transparent_lighter_blue): Int {
        var configColor: Int? = null
        try {
            val colorCode = Pointr.getPointr()?.configurationManager?.globalConfiguration?.userInterfaceConfiguration?.let(colorSelector)
            colorCode?.let {
                configColor = Color.parseColor(it)
            }
        } catch (e: IllegalArgumentException) {
            // no-op
        }

        return configColor ?: ContextCompat.getColor(context, defaultColor)
    }

    /**
     * Returns a list of locations for given nodes list. Stops after the first
     * portal node that is not the first node, otherwise returns all locations.
     */
    private fun getLocationArrayFromNodes(nodesList: List<NodeBase>): MutableList<Location> {
        val array = mutableListOf<Location>()
        // For nodes A, P (portal), B the result is A, P: a later portal is included and ends the
        // run. A portal in first position is kept and the loop continues.
        for (i in 0 until nodesList.size) {
            val node = nodesList[i]
            if (node.isPortalType && i != 0) {
                array.add(node.location)
                break
            }
            array.add(node.location)
        }
        return array
    }

    private fun prepareLinePaint(): Paint {
        return Paint().apply {
            // Width 10 and dark blue hold only when no configuration is loaded; a bad color string
            // keeps dark blue while the configured width still applies.
            strokeWidth = 10f
            color = ContextCompat.getColor(context, R.color.dark_blue)
            configurationManager?.globalConfiguration?.userInterfaceConfiguration?.apply {
                strokeWidth = pathWidth.toFloat()
                try {
                    color = Color.parseColor(pathColor)
                } catch (e: IllegalArgumentException) {
                    Plog.w("Exception while parsing the color from configuration. Will use dark_blue as default color ")
                }
            }
            strokeJoin = Paint.Join.ROUND
            style = Paint.Style.FILL_AND_STROKE
            // Qualified so the supplier's overridable getPathEffect is called, not the getter of
            // the Paint receiver inside apply.
            pathEffect = this@DefaultMapDrawableViewSupplier.getPathEffect()
        }
    }

    /**
     * Returns the float[] array containing the location points for given array
     * of Location points
     */
    protected fun calculatePathArray(pointsArray: List<Location>?): FloatArray? {
        if (pointsArray.isNullOrEmpty()) {
            Plog.v("No nodes to draw.")
            return null
        }
        val coordinateTranslater = mapViewFragment.get()?.mapCanvas?.coordinateTranslater
        // Each consecutive pair of locations is one segment of four floats (x1, y1, x2, y2); three
        // locations give 8 floats, a single location gives an empty array.
        val floats = FloatArray((pointsArray.size - 1) * 4)

        // Without a translator (no fragment or canvas) the array is returned holding its default
        // zeros.
        if (coordinateTranslater != null) {
            var bufCounter = 0
            for (i in 0 until pointsArray.size - 1) {
                floats[bufCounter++] = coordinateTranslater.m(pointsArray[i].x)
                floats[bufCounter++] = coordinateTranslater.n(pointsArray[i].y)
                floats[bufCounter++] = coordinateTranslater.m(pointsArray[i + 1].x)
                floats[bufCounter++] = coordinateTranslater.n(pointsArray[i + 1].y)
            }
        }

        return floats
    }

    /**
     * Open hook used only when defaultLinePaint is first built; the plain PathEffect adds no
     * effect.
     */
    open fun getPathEffect(): PathEffect {
        return PathEffect()
    }

    override fun lineViewForMapDrawable(drawable: LineMapDrawable, state: MapDrawableState?): BasicPathView.b_2? {
        val isPathDrawable = drawable is Path
        // Path drawables are cut to the fragment's current level; other line drawables use their
        // own points, giving at most one array.
        val pathArrays = if (isPathDrawable) {
            calculatePathArrayForLevelWithDrawables(drawable)
        } else {
            val pathArrays = mutableListOf<FloatArray>()
            calculatePathArray(drawable.pointsArray)?.let { pathArray ->
                pathArrays.add(pathArray)
            }
            pathArrays
        }
        // An empty list is not treated as failure and still produces a view with no segments.
        if (pathArrays == null) {
            Plog.v("Cannot create android Path object from the Path nodes. Cannot provide view.")
            return null
        }

        val paint: Paint = this.defaultLinePaint
        // Suspended paths are drawn gray regardless of configuration; otherwise the configured
        // path color, or dark blue when it is missing or unparseable.
        paint.color = if (isPathDrawable && (drawable as Path).isSuspended) {
            ContextCompat.getColor(context, R.color.light_gray)
        } else {
            var pathColor: Int? = null
            try {
                pathColor = configurationManager?.globalConfiguration?.userInterfaceConfiguration?.let {
                    Color.parseColor(it.pathColor)
                }
            } catch (e: IllegalArgumentException) {
                Plog.w("Could not parse path color, will use default dark blue. Exception: ${e.message}")
            }
            pathColor ?: ContextCompat.getColor(context, R.color.dark_blue)
        }

        // --------------------------------------------------------------------------------------------------------------------
        // if line type is dash, assign a new pattern to the path -----------------------------------------------------------------
        // --------------------------------------------------------------------------------------------------------------------
        val pathEffect = if (defaultPaintLineType == LineType.DASH) {
            DashPathEffect(defaultPaintDashLinePattern, 0f)
        } else {
            null
        }
        paint.pathEffect = pathEffect

        // --------------------------------------------------------------------------------------------------------------------
        // update the drawable path with the calculated values ---------
        // --------------------------------------------------------------------------------------------------------------------
        customDrawablePath.b = customLinePaint ?: paint
        customDrawablePath.a = pathArrays
        customDrawablePath.c = BasicPathView.PathMode.Lined

        return customDrawablePath
    }

    override fun viewForMapDrawable(drawable: MapDrawable, state: MapDrawableState?): View? {
        return when {
            // Case-insensitive exact match for the user pin, while destination markers match by
            // case-sensitive substring; the first matching branch wins.
            drawable.identifier.equals("userPinDrawableKey", ignoreCase = true) -> PinView(context).apply {
                resetVariables()
                shouldShowPinHeading = true
                staticAccuracyCircleColor = getConfigColor(UserInterfaceConfiguration::getAccuracyCircleStaticColour)
                accuracyCircleColor = getConfigColor(UserInterfaceConfiguration::getAccuracyCirclePulseColour)
            }

            drawable.identifier?.contains("destinationMarkerKey") == true -> {
                ImageView(context).apply {
                    setImageResource(R.drawable.destination_icon)
                    scaleX = 1.2f
                    scaleY = 1.2f
                }
            }
            drawable is Poi -> {
                PoiView(context).apply {
                    labelText = drawable.name
                    // Identifier and name joined by two underscores, e.g. "12__Cafe"; a null
                    // identifier is written as "null".
                    contentDescription = drawable.identifier + "__" + drawable.name
                    iconViewImage = drawable.getDefaultPoiImage()
                    setIconDimensions(80, 80)
                    // POIs anchor at -0.5 on both axes, while portal highlights use -0.5 and 0.5.
                    setAnchorPoints(-0.5f, -0.5f)
                }
            }
            drawable is PortalHighlightDrawable -> {
                PortalHighlightView(context).apply {
                    iconViewImage = drawable.getImageResourceIdForPortalDrawable()
                    setIconDimensions(100, 100)
                    setAnchorPoints(-0.5f, 0.5f)
                }
            }
            else -> null
        }
    }

    /**
     * Regions are not drawn by this supplier; every region drawable gets null after a warning is
     * logged.
     */
    override fun viewForRegionMapDrawable(drawable: MapDrawable, state: MapDrawableState?): BasicPathView.b_2? {
        Plog.w("viewForRegionMapDrawable is not supported. Returning null")
        return null
    }

}

/*
 * A control panel that moves a simulated pin: a PinJoystickView plus buttons to jump to the map
 * centre (GPS) or to a chosen site, building or level. The panel is the joystick's listener and
 * answers its questions about the displayed level and rotation from a weakly held
 * MapFocusController. The attach and detach callbacks remove and re-add that listener, and they
 * set the controller reference aside while the view is off screen. The buttons form a chain in the
 * RelativeLayout: GPS is pinned to the parent's end, and S, B and L are each placed at the start
 * of the previous one.
 */
package com.brabevel.core.map.views.helper_views.joystick

import android.content.Context
import android.util.AttributeSet
import android.widget.Button
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import com.brabevel.MapFocusController
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Level
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.UnitUtil
import com.brabevel.core.map.models.JoystickListener
import com.brabevel.core.util.Utils
import java.lang.ref.WeakReference

internal class PinControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : RelativeLayout(context, attrs, defStyle), JoystickListener {
    companion object {
        /**
         * Sizes in dp. The buttons are 52dp squares, and the joystick panel is a 150dp square
         * converted with the screen's densityDpi.
         */
        private const val DEFAULT_FLOOR_CHANGE_BUTTON_SIZE = 52
        private const val DEFAULT_PIN_PANEL_SIZE = 150
    }

    /**
     * Held weakly so that this panel does not keep the controller alive. It is null while the view
     * is detached.
     */
    var mapDataWorker: WeakReference<MapFocusController>? = null
    internal var pinJoystickView: PinJoystickView
    /**
     * Keeps the controller reference while the view is detached, so it can be restored on the next
     * attach.
     */
    private var detachedMapDataWorker: WeakReference<MapFocusController>? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps this panel registered exactly once, including on the first
        // attach after init has already added it.
        pinJoystickView.removeListener()
        pinJoystickView.addListener(this)
        // A controller assigned while the view was detached takes precedence over the one set
        // aside.
        if (mapDataWorker == null) {
            mapDataWorker = detachedMapDataWorker
        }
        detachedMapDataWorker = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pinJoystickView.removeListener()
        detachedMapDataWorker = mapDataWorker
        mapDataWorker = null
    }

    /**
     * Gives an empty array when Pointr or its site manager is unavailable. It is called again when
     * an item is picked.
     */
    private fun getSites(): Array<Site> {
        return Pointr.pointr?.siteManager?.sites?.toTypedArray() ?: emptyArray()
    }

    override fun onJoystickRequestedDisplayedLevel(): Level? {
        // Null when no controller is set or the controller has been garbage-collected.
        return mapDataWorker?.get()?.currentLevel
    }

    override fun onJoystickRequestedDisplayedRotation(): Double? {
        return mapDataWorker?.get()?.fragmentRef?.get()?.mapFragment?.rotationalDirection
    }

    init {
        val displayMetrics = context.resources.displayMetrics
        pinJoystickView = PinJoystickView(context)
        pinJoystickView.addListener(this)
        pinJoystickView.id = generateViewId()
        val size =
            UnitUtil.convertDpToPixel(DEFAULT_PIN_PANEL_SIZE.toFloat(), displayMetrics.densityDpi).toInt()
        val layoutParams = LayoutParams(size, size)
        layoutParams.addRule(ALIGN_PARENT_START)
        pinJoystickView.layoutParams = layoutParams
        addView(pinJoystickView)

        val changeGpsButton = Button(context)
        changeGpsButton.id = generateViewId()
        val relativeLayoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        changeGpsButton.setOnClickListener {
            // The map camera's target, the centre of the current view. The click does nothing if
            // any link in this chain is missing.
            val target = mapDataWorker?.get()?.fragmentRef?.get()?.mapFragment?.mapBoxMap?.get()?.cameraPosition?.target
            if (target != null) {
                val locationModel = mapDataWorker?.get()?.currentSite
                pinJoystickView.changeGps(target.latitude, target.longitude, locationModel)
            }
        }
        // GPS anchors the chain at the parent's end, and every later button is laid out relative
        // to the one before it.
        relativeLayoutParams.addRule(ALIGN_PARENT_END)
        changeGpsButton.layoutParams = relativeLayoutParams
        changeGpsButton.text = "GPS"
        addView(changeGpsButton)

        val changeSiteButton = Button(context)
        changeSiteButton.id = generateViewId()
        val floorChangeLayoutParams = LayoutParams(
            Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE),
            Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE)
        )
        changeSiteButton.setOnClickListener {
            val siteAlertDialogBuilder = AlertDialog.Builder(context)
            siteAlertDialogBuilder.setTitle("Select site")
            val sites = getSites().map { it.title }.toTypedArray()
            siteAlertDialogBuilder.setItems(sites) { dialog, which ->
                val selectedSite = getSites()[which]
                pinJoystickView.changeSite(selectedSite)
            }
            siteAlertDialogBuilder.show()
        }
        floorChangeLayoutParams.addRule(START_OF, changeGpsButton.id)
        changeSiteButton.layoutParams = floorChangeLayoutParams
        changeSiteButton.text = "S"
        addView(changeSiteButton)

        val changeBuildingButton = Button(context)
        changeBuildingButton.id = generateViewId()
        val floorChangeButtonLayoutParams = LayoutParams(
            Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE),
            Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE)
        )
        changeBuildingButton.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(context)
            // Prefers the site of the current calculated position and falls back to the
            // controller's current site. If both are null, no dialog is shown.
            val site = Pointr.pointr?.positionManager?.currentCalculatedLocation?.site ?: mapDataWorker?.get()?.currentSite

            if (site != null) {
                val buildings = site.buildings
                dialogBuilder.setTitle("Select building")
                dialogBuilder.setItems(buildings.map { it.title }.toTypedArray()) { dialog, which ->
                    val selectedBuilding = buildings[which]
                    pinJoystickView.changeBuilding(selectedBuilding)
                }
                dialogBuilder.show()
            }
        }
        floorChangeButtonLayoutParams.addRule(START_OF, changeSiteButton.id)
        changeBuildingButton.layoutParams = floorChangeButtonLayoutParams
        changeBuildingButton.text = "B"
        addView(changeBuildingButton)

        val levelButton = Button(context)
        levelButton.id = generateViewId()
        val buttonLayoutParams = LayoutParams(
            Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE),
            Utils.dpToPx(DEFAULT_FLOOR_CHANGE_BUTTON_SIZE)
        )
        levelButton.setOnClickListener {
            val dialogBuilder = AlertDialog.Builder(context)
            // Prefers the building of the current calculated position and falls back to the
            // controller's building. If both are null, no dialog is shown.
            val building = Pointr.pointr?.positionManager?.currentCalculatedLocation?.building ?: mapDataWorker?.get()?.currentBuilding

            if (building != null) {
                val levels = building.levels
                dialogBuilder.setTitle("Select level")
                // Levels are listed by their short title, and the tapped index selects the
                // matching entry from the same levels list.
                dialogBuilder.setItems(levels.map { it.shortTitle }.toTypedArray()) { _, which ->
                    pinJoystickView.changeLevel(levels[which])
                }
                dialogBuilder.show()
            }
        }
        buttonLayoutParams.addRule(START_OF, changeBuildingButton.id)
        levelButton.layoutParams = buttonLayoutParams
        levelButton.text = "L"
        addView(levelButton)
    }
}

/*
 * Shows a full-screen dialog that lists every global geofence and every trigger POI of the venue
 * twice, once as an enter event and once as an exit event. Tapping a row dismisses the dialog and
 * feeds that event into the geofence module as a simulation. onCreateView builds the
 * WrappedGeofence list, then hands it to GeofenceAdapter, whose Holder passes the tapped item back
 * to the fragment's listener. venue must be set before the view is created, because getTriggerPois
 * reads it. If the list comes out empty, a bold message is shown in place of the list.
 */
package com.brabevel.core.map.widget

import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.util.TypedValue.COMPLEX_UNIT_SP
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brabevel.core.dataaccess.models.geofence.Geofence
import com.brabevel.core.dataaccess.models.poi.Poi
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Venue
import com.brabevel.core.map.util.UnitUtil
import com.brabevel.core.positioning.model.CalculatedLocation

open class GeofenceSelectionFragment : DialogFragment() {

    /**
     * Must be assigned before onCreateView runs, or reading this lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var venue: Venue

    lateinit var recyclerView: RecyclerView
    lateinit var wrappedGeofences: List<WrappedGeofence>
    var isGeofenceStarted : Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a full-screen theme with no title bar, so the list fills the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }

        // Each source item adds two rows, enter before exit, with all geofences listed before all
        // POIs. For example, 3 geofences and 2 POIs give 10 rows. If Pointr, its geofenceManager
        // or the returned list is null, that source adds nothing.
        wrappedGeofences = ArrayList<WrappedGeofence>().apply {
            (Pointr.getPointr()?.geofenceManager?.allGlobalGeofences as List<Geofence>?)?.forEach {
                val wrappedGeofenceEnter = WrappedGeofence(true)
                wrappedGeofenceEnter.geofence = it
                add(wrappedGeofenceEnter)

                val wrappedGeofenceExit = WrappedGeofence(false)
                wrappedGeofenceExit.geofence = it
                add(wrappedGeofenceExit)
            }
            (Pointr.getPointr()?.geofenceManager?.getTriggerPois(venue) as List<Poi>?)?.forEach {
                val wrappedGeofenceEnter = WrappedGeofence(true)
                wrappedGeofenceEnter.poi = it
                add(wrappedGeofenceEnter)

                val wrappedGeofenceExit = WrappedGeofence(false)
                wrappedGeofenceExit.poi = it
                add(wrappedGeofenceExit)
            }
        }

        val geofenceAdapterTemp = GeofenceAdapter(wrappedGeofences, object : GeofenceAdapter.OnGeofenceClickedListener{
            override fun onGeofenceClicked(wrappedGeofence: WrappedGeofence) {
                // Dismisses the dialog first, then dispatches the chosen event.
                dismiss()

                if (wrappedGeofence.isGeofence) {
                    // emit the geofence event directly
                    val location = Location("geofenceSimulation").apply {
                        latitude = wrappedGeofence.geofence.latitude
                        longitude = wrappedGeofence.geofence.longitude
                        accuracy = 5.0f
                        time = System.currentTimeMillis()
                    }

                    val calculatedLocation = CalculatedLocation(0.5f, 0.5f)

                    Pointr.getPointr()?.geofenceModule?.let { geofenceModule ->
                        geofenceModule.prepareForSimulation()
                        geofenceModule.processLocation(location)
                        geofenceModule.processGeofenceEvent(wrappedGeofence.geofence, calculatedLocation, isEnter = wrappedGeofence.isEnter)
                    }

                } else if (wrappedGeofence.isPoi) {
                    Pointr.getPointr()?.geofenceModule?.let { geofenceModule ->
                        geofenceModule.prepareForSimulation()
                        geofenceModule.processPoiEvent(wrappedGeofence.poi, isEnter = wrappedGeofence.isEnter)
                    }
                }
            }
        })
        recyclerView.adapter = geofenceAdapterTemp

        // Only one of the two views is returned, so the RecyclerView is simply not shown when the
        // list is empty.
        val theView = if (wrappedGeofences.isNotEmpty()) {
            recyclerView
        } else {
            TextView(context).apply {
                text = "No geofences found"
                setTypeface(null, Typeface.BOLD)
                setTextSize(COMPLEX_UNIT_SP, 22.0f)
                gravity = Gravity.CENTER
            }
        }
        theView.setBackgroundColor(Color.WHITE)
        // Runs once: after the first layout pass it forces MATCH_PARENT on both axes, requests
        // another layout, then removes itself.
        theView.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                theView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                theView.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                theView.requestLayout()
                theView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        // Sets the layout params up front so that the global-layout listener finds them non-null
        // when it runs.
        theView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return theView
    }

    /**
     * In this fragment each instance gets exactly one of geofence or poi. isGeofence and isPoi
     * test whether that lateinit field was set, and reading the unset field throws.
     */
    class WrappedGeofence (val isEnter : Boolean = true){
        lateinit var geofence : Geofence
        lateinit var poi : Poi

        val isGeofence: Boolean
            get() = this::geofence.isInitialized

        val isPoi: Boolean
            get() = this::poi.isInitialized

        override fun toString(): String {
            return when {
                // POI is checked first, and the label ends in ENTER or EXIT, for example "GEO:
                // name EXIT". An instance with neither field set prints NONE.
                isPoi -> "POI: " + poi.name + if (isEnter) " ENTER" else " EXIT"
                isGeofence -> "GEO: " + geofence.name + if (isEnter) " ENTER" else " EXIT"
                else -> "NONE"
            }
        }
    }

    open class GeofenceAdapter (
            val wrappedGeofences: List<WrappedGeofence>,
            val onGeofenceClickedListener: OnGeofenceClickedListener
    ) : RecyclerView.Adapter<GeofenceAdapter.Holder>(){

        open class Holder(view: TextView, wrappedGeofences: List<WrappedGeofence>, onGeofenceClickedListener: OnGeofenceClickedListener) : RecyclerView.ViewHolder(view) {

            val tv: TextView = view

            init {
                // The 15 dp padding is converted to pixels using the row's context, so the spacing
                // matches across screen densities.
                val paddingFactor : Float = 15.0f
                val paddingPx = UnitUtil.convertDpToPixel(paddingFactor, tv.context).toInt()
                tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                tv.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
                tv.setTextSize(COMPLEX_UNIT_SP, 17.0f)

                tv.setOnClickListener(object: View.OnClickListener{
                    override fun onClick(v: View) {
                        // adapterPosition is read at click time, so the tapped row maps to its
                        // current item in the shared list.
                        onGeofenceClickedListener.onGeofenceClicked(wrappedGeofences[adapterPosition])
                    }
                })
            }
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val wrappedGeofence = wrappedGeofences[position]
            // String concatenation calls WrappedGeofence.toString to get the row text.
            holder.tv.text =  "" + wrappedGeofence
            holder.tv.setTypeface(null, Typeface.NORMAL)
        }

        override fun getItemCount(): Int {
            return wrappedGeofences.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            // Every row is a plain TextView, and Holder applies its size, padding and click
            // handling.
            return Holder(TextView(parent.context), wrappedGeofences, onGeofenceClickedListener)
        }

        interface OnGeofenceClickedListener{
            fun onGeofenceClicked(wrappedGeofence: WrappedGeofence)
        }
    }

}

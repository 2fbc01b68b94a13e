/*
 * Builds a debug dialog that lists each global geofence from the Pointr geofence manager twice,
 * once as an enter entry and once as an exit entry, and starts a matching simulation when one is
 * tapped. onCreateView wraps each geofence in a WrappedGeofence and hands the list to
 * GeofenceAdapter. The adapter's Holder sends each tap back through OnGeofenceClickedListener,
 * using the row's adapter position. The click handler closes the dialog, calls stop on
 * pointrDebug, then starts a GPS simulation followed by a geofence or location simulation. When
 * there are no geofences, a centred bold text message is shown instead of the list.
 */
package com.brabevel.core.map.helpers.debugTools

import android.graphics.Color
import android.graphics.Typeface
import android.location.Location
import android.os.Bundle
import android.util.TypedValue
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
import com.brabevel.core.geofence.Geofence
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.helpers.UnitUtil
import com.brabevel.core.poi.models.Poi
import com.brabevel.core.positioning.model.CalculatedLocation

class GeofenceSelectionFragment : DialogFragment() {
    lateinit var recyclerView: RecyclerView
    lateinit var wrappedGeofences: List<WrappedGeofence>
    lateinit var site: Site


    /**
     * Returns null when the fragment has no context. Otherwise it returns either the list or the
     * empty-state text, both filling the parent and given a white background.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        context?.let { ctx ->

            recyclerView = RecyclerView(ctx)
            recyclerView.layoutManager = LinearLayoutManager(context)
            val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
            recyclerView.addItemDecoration(dividerItemDecoration)

            val geofenceList = ArrayList<WrappedGeofence>()
            val globalGeofences = Pointr.getPointr()?.geofenceManager?.globalGeofences as List<Geofence>
            // Each geofence gets one entry for simulating an enter and one for an exit
            globalGeofences.forEach {

                // The default isEnter is true, so the first wrapper for each geofence is the enter
                // entry. With geofences A and B the list reads A ENTER, A EXIT, B ENTER, B EXIT.
                var wrappedGeofence = WrappedGeofence()
                wrappedGeofence.geofence = it
                geofenceList.add(wrappedGeofence)

                wrappedGeofence = WrappedGeofence(isEnter = false)
                wrappedGeofence.geofence = it
                geofenceList.add(wrappedGeofence)
            }
            // The fragment field and the adapter hold this same list instance.
            wrappedGeofences = geofenceList


            recyclerView.adapter = GeofenceAdapter(geofenceList, object : GeofenceAdapter.OnGeofenceClickedListener {
                override fun onGeofenceClicked(wrappedGeofence: WrappedGeofence) {
                    // The dialog is dismissed before anything else, so the tap closes it even when
                    // pointrDebug is null and no simulation starts.
                    dismiss()
                    // isGeofence is checked before isPoi, so a wrapper with both fields set is
                    // simulated as a geofence, even though its label shows POI.
                    if (wrappedGeofence.isGeofence){
                        // Creates a synthetic fix at the geofence's own coordinates, with accuracy
                        // 5 and the current time, for the GPS simulation below.
                        val location = Location("geofenceSimulation")
                        location.latitude = wrappedGeofence.geofence.location.lat
                        location.longitude = wrappedGeofence.geofence.location.lon
                        location.accuracy = 5f
                        location.time = System.currentTimeMillis()

                        val calculatedLocation = CalculatedLocation(
                            location.latitude,
                            location.longitude)

                        Pointr.getPointr()?.pointrDebug?.apply {
                            // The calls run in a fixed order: stop first, then the GPS simulation,
                            // then either the geofence or the location simulation.
                            stop()
                            startGpsSimulation(location)
                            // Enter entries start a geofence simulation at the geofence's
                            // coordinates. Exit entries start a location simulation on the
                            // geofence with useLocationAware false.
                            if (wrappedGeofence.isEnter) startGeofenceSimulation(wrappedGeofence.geofence, calculatedLocation)
                            else startLocationSimulation(wrappedGeofence.geofence, useLocationAware = false)
                        }
                    }else if(wrappedGeofence.isPoi){

                        Pointr.getPointr()?.pointrDebug?.apply {
                            stop()
                            // For POI entries the enter flag is passed through directly as
                            // useLocationAware, so exit entries run with it false.
                            startLocationSimulation(wrappedGeofence.poi, useLocationAware = wrappedGeofence.isEnter)
                        }
                    }
                }
            })

            // An empty list falls back to a plain TextView, so the dialog never shows a blank
            // RecyclerView.
            val view = if (geofenceList.isNotEmpty()) {
                recyclerView
            } else {
                val title = TextView(context)
                title.text = "No geofences found"
                title.setTypeface(null, Typeface.BOLD)
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                title.gravity = Gravity.CENTER
                title
            }
            view.setBackgroundColor(Color.WHITE)
            // The listener removes itself on the first global layout pass and has no other effect.
            view.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                }
            )
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            return view
        }
        return null
    }

    /**
     * Builds one TextView row per wrapper, labelled with WrappedGeofence.toString. Every holder
     * shares the adapter's list and listener.
     */
    open class GeofenceAdapter(val wrappedGeofences: List<WrappedGeofence>,
                               val onGeofenceClickedListener: OnGeofenceClickedListener) : RecyclerView.Adapter<GeofenceAdapter.Holder>() {

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val geofence = wrappedGeofences[position]
            holder.tv.text = geofence.toString()
            // The typeface is reset to normal on every bind because row views are reused between
            // positions.
            holder.tv.setTypeface(null, Typeface.NORMAL)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(TextView(parent.context), wrappedGeofences,
                    onGeofenceClickedListener)
        }

        override fun getItemCount(): Int {
            return wrappedGeofences.size
        }

        interface OnGeofenceClickedListener {
            fun onGeofenceClicked(wrappedGeofence: WrappedGeofence)
        }

        open class Holder(val tv: TextView,
                          wrappedGeofences: List<WrappedGeofence>,
                          onGeofenceClickedListener: OnGeofenceClickedListener) : RecyclerView.ViewHolder(tv) {

            /**
             * This setup runs once per created row view, not on each bind, so the click listener
             * is attached once per holder.
             */
            init {
                tv.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                // Converts 15 dp of padding to pixels using the row's context.
                val padding = UnitUtil.convertDpToPixel(15f, tv.context).toInt()
                tv.setPadding(padding, padding, padding, padding)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                tv.setOnClickListener { onItem(onGeofenceClickedListener, wrappedGeofences, this, it) }
            }

            companion object {

                /**
                 * Looks up the wrapper at holder.adapterPosition when the tap happens, so the
                 * click uses the holder's current place in the list.
                 */
                private fun onItem(onGeofenceClickedListener: OnGeofenceClickedListener,
                                   wrappedGeofences: List<WrappedGeofence>,
                                   holder: Holder,
                                   view: View) {
                    onGeofenceClickedListener
                            .onGeofenceClicked(wrappedGeofences[holder.adapterPosition])
                }
            }
        }


    }

    /**
     * Holds a geofence, a POI, or neither, in lateinit fields. isGeofence and isPoi report which
     * field has been assigned, so reading an unassigned field directly would throw.
     */
    class WrappedGeofence(val isEnter: Boolean = true) {
        lateinit var geofence: Geofence
        lateinit var poi :Poi
        val isGeofence:Boolean get() = ::geofence.isInitialized
        val isPoi:Boolean get() = ::poi.isInitialized

        /**
         * POI is checked before geofence, and a wrapper with neither set gives "NONE". For
         * example, a geofence named Lobby with isEnter false is labelled "GEO: Lobby EXIT".
         */
        override fun toString(): String {
            return if (isPoi){
                "POI: ${poi.name}${if (!isEnter) " EXIT" else " ENTER"}"
            }else if (isGeofence){
                "GEO: ${geofence.name}${if (!isEnter) " EXIT" else " ENTER"}"
            }else {
                "NONE"
            }
        }
    }
}

/*
 * Shows a dialog listing the mapped beacons of every non-outdoor building across all sites, and
 * starts a beacon simulation for the row that is tapped. onCreateView builds one flat list of
 * WrappedBeacon entries, in which a null beacon marks a bold level header. BeaconAdapter uses that
 * same list both for binding and for dispatching clicks. When no beacons exist, a centred message
 * replaces the list.
 */
package com.brabevel.core.map.helpers.debugTools

import android.graphics.Color
import android.graphics.Typeface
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
import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.MappedBeacon
import com.brabevel.core.map.helpers.UnitUtil

class BeaconSelectionFragment : DialogFragment() {

    /**
     * Assigned only when onCreateView has a context; reading it before then throws.
     */
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a context, no view is built and the method returns null.
        context?.let { context ->
            recyclerView = RecyclerView(context)
            val llm = LinearLayoutManager(context)
            recyclerView.layoutManager = llm

            val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
            recyclerView.addItemDecoration(dividerItemDecoration)

            val beacons = mutableListOf<WrappedBeacon>()

            // Compared by equality with each building below, so the outdoor building contributes
            // no rows.
            val outdoorBuilding = Pointr.getPointr()?.siteManager?.getOutdoorBuilding()

            Pointr.getPointr()?.siteManager?.sites?.forEach { site ->
                site.buildings.forEach { building ->
                    if (building == outdoorBuilding) return@forEach // Skip outdoor building

                    building.levels.forEach { level ->
                        val mappedBeacons = Pointr.getPointr()?.siteManager?.getMappedBeacons(site.internalIdentifier, building.internalIdentifier, level.index) ?: listOf<MappedBeacon>()
                        // Beacons are keyed by uuid, major and minor, so only entries sharing all
                        // three collapse to the last one seen. HashMap iteration order decides the
                        // row order within a level.
                        val map = HashMap<String, MappedBeacon>()
                        mappedBeacons.forEach {
                            map["${it.uuid}•${it.major}•${it.minor}"] = it
                        }

                        // A header is added only for levels with at least one beacon. For example,
                        // a level with three entries, two of which share uuid, major and minor,
                        // yields one header and two rows.
                        if (map.size > 0) {
                            beacons.add(WrappedBeacon(null, "Level: " + level.title))
                        }

                        map.forEach {
                            val beacon = it.value
                            // The label leaves out the uuid, so beacons with the same major and
                            // minor but different uuids show identical text.
                            val entry = WrappedBeacon(beacon, "${beacon.major}•${beacon.minor}")
                            beacons.add(entry)
                        }
                    }
                }
            }

            recyclerView.adapter = BeaconAdapter(beacons, object : BeaconAdapter.OnBeaconClickedListener {
                override fun onBeaconClicked(wrappedBeacon: WrappedBeacon) {
                    // The dialog closes on any tap, including a header, but only rows that carry a
                    // beacon start a simulation.
                    dismiss()

                    wrappedBeacon.mappedBeacon?.let { mappedBeacon ->
                        Pointr.getPointr()?.pointrDebug?.startBeaconSimulation(mappedBeacon)
                    }
                }

            })

            // If no level produced a row, a text message is shown instead of the list.
            val view = if (beacons.size > 0) {
                recyclerView
            } else {
                TextView(context).apply {
                    text = "No beacons found"
                    setTypeface(null, Typeface.BOLD)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
                    gravity = Gravity.CENTER
                }
            }

            view.apply {
                setBackgroundColor(Color.WHITE)

                viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        this@apply.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }

            return view
        }

        return null
    }

    /**
     * One list serves both binding and clicks, and positions index it directly, headers included.
     */
    class BeaconAdapter(val beacons: List<WrappedBeacon>, val onBeaconClickedListener: OnBeaconClickedListener) : RecyclerView.Adapter<BeaconAdapter.Holder>() {

        interface OnBeaconClickedListener {
            fun onBeaconClicked(wrappedBeacon: WrappedBeacon)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val beacon = beacons[position]
            holder.tv.text = beacon.name

            // Holders are reused, so non-header rows must be set back to normal weight explicitly.
            if (beacon.mappedBeacon == null) {
                holder.tv.setTypeface(null, Typeface.BOLD)
            } else {
                holder.tv.setTypeface(null, Typeface.NORMAL)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(TextView(parent.context), beacons, onBeaconClickedListener)
        }

        override fun getItemCount(): Int {
            return beacons.size
        }

        class Holder(view: TextView, wrappedBeacons: List<WrappedBeacon>, onBeaconClickedListener: OnBeaconClickedListener) : RecyclerView.ViewHolder(view) {
            val tv = view

            init {
                // Padding and text size are set once per holder: 15 dp on every side, converted to
                // pixels.
                val padding = UnitUtil.convertDpToPixel(15f, view.context).toInt()
                view.setPadding(padding, padding, padding, padding)
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                view.setOnClickListener {
                    // adapterPosition is read when the click happens, so it reflects the row the
                    // holder is currently bound to.
                    onBeaconClickedListener.onBeaconClicked(wrappedBeacons[adapterPosition])
                }
            }

        }
    }


    /**
     * A list entry; a null mappedBeacon marks a level header whose name is the level title.
     */
    class WrappedBeacon(val mappedBeacon: MappedBeacon?, val name: String)
}

/*
 * Shows a full-screen dialog listing the mapped beacons from every venue, facility and level known
 * to `Pointr`, grouped under level headers. `onCreateView` flattens them into `WrappedBeacon`
 * rows, and `BeaconAdapter` renders each row as a plain `TextView`. Tapping a row dismisses the
 * dialog and passes the row's beacon, if it has one, to the beacon handler. When no beacons are
 * found, a centred message is shown in place of the list.
 */
package com.brabevel.core.map.widget

import android.graphics.Typeface
import android.os.Bundle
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
import com.brabevel.core.map.util.UnitUtil

class BeaconSelectionFragment : DialogFragment() {

    lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A full-screen theme with no title bar lets the list cover the whole screen rather than a
        // floating window.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        recyclerView = RecyclerView(context)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL))

        // The rows form one flat list where a level header (null beacon) comes before that level's
        // beacons, so a level with two distinct beacons adds three rows.
        val beacons = ArrayList<WrappedBeacon>()
        Pointr.getPointr()?.venueFacilityManager?.venues?.forEach { venue ->
            venue.facilities.forEach { facility ->
                facility.levels.forEach { level ->
                    val mappedBeacons = HashMap<String, MappedBeacon>()
                    // Beacons are keyed by uuid, major and minor, so only beacons on one level
                    // sharing all three collapse to the last one. HashMap order is not fixed, so
                    // rows within a level can come out in any order.
                    Pointr.getPointr()?.venueFacilityManager?.getMappedBeacons(venue.internalIdentifier, facility.internalIdentifier, level.index)?.forEach { mappedBeacon ->
                        mappedBeacons["${mappedBeacon.uuid}•${mappedBeacon.major}•${mappedBeacon.minor}"] = mappedBeacon
                    }

                    // A level with no beacons gets no header, so empty levels do not appear at
                    // all.
                    if (mappedBeacons.size > 0) {
                        beacons.add(WrappedBeacon(null, "Level: ${level.title}"))
                    }

                    mappedBeacons.forEach { entry ->
                        beacons.add(WrappedBeacon(entry.value, " \u2022 ${entry.value.title}"))
                    }
                }
            }
        }

        // Header rows are clickable too; they dismiss the dialog but select nothing, because their
        // beacon is null.
        recyclerView.adapter = BeaconAdapter(beacons, object : BeaconAdapter.OnBeaconClickedListener {
            override fun onBeaconClicked(wrappedBeacon: WrappedBeacon) {
                // The dialog is dismissed before the handler is told about the selection.
                dismiss()

                wrappedBeacon.mappedBeacon?.let {
                    Pointr.getPointr()?.beaconHandler?.onBeaconSelected(it)
                }
            }
        })

        // The message view is built only when the list is empty; either view then gets a white
        // background and is sized to fill the dialog.
        val returnView = (if (beacons.size > 0) recyclerView else TextView(context).apply {
            text = "No beacons found"
            setTypeface(null, Typeface.BOLD)
            textSize = 22f
            gravity = android.view.Gravity.CENTER
        }).also { view ->
            view.setBackgroundColor(0xFFFFFFFF.toInt())

            // Make the view fill the dialog once it has been laid out
            view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // This listener undoes any resizing the dialog window does on its first layout
                // pass, forcing the view to match its parent again.
                override fun onGlobalLayout() {
                    view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                    view.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                    view.requestLayout()

                    // Removing the listener makes it run only once, so the `requestLayout` call
                    // does not trigger it again in an endless loop.
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

            // These params apply before the first layout; the listener above reapplies the same
            // sizes once the view has been attached.
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }

        return returnView
    }

    /**
     * A null `mappedBeacon` marks a level header row; `name` is the exact text displayed,
     * including the bullet prefix for beacon rows.
     */
    class WrappedBeacon(val mappedBeacon: MappedBeacon?, val name: String)

    class BeaconAdapter(val beacons: List<WrappedBeacon>, val onBeaconClickedListener: OnBeaconClickedListener) : RecyclerView.Adapter<BeaconAdapter.Holder>() {

        /**
         * The holder keeps the list and the listener so a click can look up its row through
         * `adapterPosition` at tap time.
         */
        class Holder(val tv: TextView, beacons: List<WrappedBeacon>, onBeaconClickedListener: OnBeaconClickedListener) : RecyclerView.ViewHolder(tv) {
            init {
                // A padding of 15 dp is converted to pixels for the current screen density and
                // applied to all four sides.
                val padding = UnitUtil.convertDpToPixel(15f, tv.context).toInt()
                tv.setPadding(padding, padding, padding, padding)

                tv.textSize = 17f

                tv.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        onBeaconClickedListener.onBeaconClicked(beacons[adapterPosition])
                    }
                })
            }
        }

        interface OnBeaconClickedListener {
            fun onBeaconClicked(wrappedBeacon: WrappedBeacon)
        }

        override fun getItemCount(): Int {
            return beacons.size
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val beacon = beacons[position]
            holder.tv.text = beacon.name
            // Header rows are bold and beacon rows normal; the typeface is reset on every bind
            // because holders are reused across both row kinds.
            holder.tv.setTypeface(null, if (beacon.mappedBeacon == null) Typeface.BOLD else Typeface.NORMAL)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(TextView(parent.context), beacons, onBeaconClickedListener)
        }
    }
}

/*
 * Adapts a list of search results to an ExpandableListView, where each item is either a single POI
 * row or a group whose first POI is drawn on the group row and whose other POIs become the
 * expandable children. getGroupView and getChildView each inflate a fresh binding and style it
 * from the map widget theme. Taps and expand-indicator presses become EventType codes sent to the
 * ItemEventListener, which decides what to do. The list view's expand and collapse callbacks keep
 * each item's isExpanded flag and the childIds list in step. Lookups guard bad positions and
 * non-group items by returning an empty string, -1, 0 or an unfilled view.
 */
package com.brabevel.core.map.views.search.adapters

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter

import androidx.annotation.IntDef

import com.brabevel.ItemSearchPoiBinding
import com.brabevel.ItemSearchPoiChildBinding
import com.brabevel.ItemSearchPoiGroupBinding
import com.brabevel.core.R
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.helpers.extensions.setTextRes
import com.brabevel.core.map.helpers.extensions.setViewVisible
import com.brabevel.core.map.viewmodels.search.SearchItemViewModel
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.Utils

import java.text.NumberFormat
import java.util.Collections

class ExpandableSearchListAdapter(private val itemEventListener: ItemEventListener) : BaseExpandableListAdapter() {
    /**
     * Source-only IntDef that limits the listener's event argument to these three constants at
     * lint time; at runtime they are plain Ints.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [EventType.POI_CLICK, EventType.EXPAND_GROUP, EventType.COLLAPSE_GROUP])
    annotation class EventType {
        companion object {
            const val POI_CLICK = 0
            const val EXPAND_GROUP = 1
            const val COLLAPSE_GROUP = 2
        }
    }

    /**
     * Index equals group position; each single call on the list is synchronized.
     */
    val items: MutableList<SearchItemViewModel> = Collections.synchronizedList(mutableListOf<SearchItemViewModel>())

    /**
     * Gets every POI id of a group appended on expand, including the one drawn on the group row,
     * and is emptied entirely when any group collapses.
     */
    private val childIds = Collections.synchronizedList<String>(mutableListOf<String>())

    /**
     * Starts empty and is overwritten with the id of a group's last child each time that child's
     * view is built.
     */
    var expandedChildId: String = ""

    /**
     * These fields hold the most recently inflated binding of each row kind; every getGroupView or
     * getChildView call replaces the matching one.
     */
    private var itemBinding: ItemSearchPoiBinding? = null

    private var groupBinding: ItemSearchPoiGroupBinding? = null

    private var childBinding: ItemSearchPoiChildBinding? = null

    /**
     * position defaults to -1 and view to null; POI_CLICK events are sent without a position.
     */
    interface ItemEventListener {
        fun onEvent(
            model: SearchItemViewModel,
            @EventType event: Int,
            position: Int? = -1,
            view: View? = null
        )
    }

    /**
     * Child positions map to childPois shifted by one: with childPois of size 3, child 0 returns
     * childPois[1] and child 1 returns childPois[2]. Any position out of range returns an empty
     * string.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        if (groupPosition >= items.size) {
            return ""
        }
        val group = items[groupPosition]
        if (group !is SearchItemViewModel.PoiGroupViewModel) {
            return ""
        }
        if (childPosition + 1 >= group.childPois.size) {
            return ""
        }
        return group.childPois[childPosition + 1]
    }

    /**
     * Uses the same index shift as getChild; the id is the hash of the POI's string id widened to
     * Long, with -1 for invalid positions.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        if (groupPosition >= items.size) {
            return -1
        }
        val group = items[groupPosition]
        if (group !is SearchItemViewModel.PoiGroupViewModel) {
            return -1
        }
        if (childPosition + 1 >= group.childPois.size) {
            return -1
        }

        return group.childPois[childPosition + 1].id.hashCode().toLong()
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        // A new binding is inflated on every call; convertView is not reused.
        childBinding = ItemSearchPoiChildBinding.inflate(LayoutInflater.from(parent?.context))

        // The first child POI is shown as the group row itself, so children start at index 1
        val optimalChildPosition = childPosition + 1

        if (groupPosition >= items.size) {
            return childBinding!!.root
        }
        val group = items[groupPosition]
        if (group !is SearchItemViewModel.PoiGroupViewModel) {
            return childBinding!!.root
        }
        if (optimalChildPosition >= group.childPois.size) {
            return childBinding!!.root
        }
        val childPoi = group.childPois[optimalChildPosition]
        // The child POI is mapped to a search item so it is shown with the same fields as a
        // top-level result.
        val childItem = Utils.mapPoiToItem(childPoi)
        childBinding?.root?.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
        childBinding?.card?.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
        childBinding!!.poiRow.apply {
            poiNameText.text = childItem.name
            poiNameText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)

            poiLocationText.text = childItem.locationText ?: ""
            poiLocationText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)

            poiChildExpandIndicator.setBackgroundColor(
                PTRMapWidgetFragment.theme.backgroundColor.v900
            )
            poiChildArrow.imageTintList = ColorStateList.valueOf(
                PTRMapWidgetFragment.theme.foregroundColor.v600
            )
            poiIcon.imageTintList = ColorStateList.valueOf(
                PTRMapWidgetFragment.theme.foregroundColor.v500
            )
            poiExtraText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v600)
        }
        // Only the final child gets the collapse indicator. With 4 childPois, children 0 to 2 map
        // to indices 1 to 3; index 3 equals size - 1, so child 2 shows the indicator and its id
        // goes into expandedChildId.
        if (group.childPois.size - 1 == optimalChildPosition) {
            setViewVisible(childBinding!!.poiRow.poiChildExpandIndicator, true)
            expandedChildId = childItem.id
            childBinding!!.poiRow.poiChildExpandIndicator.setOnClickListener {
                onChildExpandClick(
                    this,
                    group,
                    groupPosition,
                    it
                )
            }
        } else {
            setViewVisible(childBinding!!.poiRow.poiChildExpandIndicator, false)
        }

        // Tapping a child reports POI_CLICK with the mapped child item, not the group.
        childBinding!!.poiRow.root.setOnClickListener {
            onItemClick(
                this,
                childItem,
                it
            )
        }
        return childBinding!!.root
    }

    /**
     * The indicator under the last child asks the listener to collapse the group; the adapter
     * collapses nothing itself here.
     */
    private fun onChildExpandClick(
        adapter: ExpandableSearchListAdapter,
        model: SearchItemViewModel,
        groupPosition: Int,
        view: View
    ) {
        adapter.itemEventListener.onEvent(model, EventType.COLLAPSE_GROUP, groupPosition)
    }

    /**
     * One less than childPois because the first POI is drawn on the group row, so a group holding
     * a single POI has no children.
     */
    override fun getChildrenCount(groupPosition: Int): Int {
        if (groupPosition >= items.size) {
            return 0
        }
        val group = items[groupPosition]
        if (group !is SearchItemViewModel.PoiGroupViewModel) {
            return 0
        }
        return group.childPois.size - 1
    }

    override fun getGroup(groupPosition: Int): Any {
        if (groupPosition >= items.size) {
            return ""
        }
        return items[groupPosition]
    }

    override fun getGroupCount(): Int {
        return items.size
    }

    /**
     * Group ids hash the item's string id, in the same way as the child ids; hasStableIds below
     * reports these as stable.
     */
    override fun getGroupId(groupPosition: Int): Long {
        if (groupPosition >= items.size) {
            return -1
        }
        return items[groupPosition].id.hashCode().toLong()
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View? {
        // For an out-of-range position this returns the last plain-item view built, or null if
        // none has been inflated yet.
        if (groupPosition >= items.size) {
            return itemBinding?.root
        }

        val poiItem = items[groupPosition]

        // isGroup picks the layout, but the fields are filled only when the item is really a
        // PoiGroupViewModel; otherwise the group row is returned unstyled and empty.
        if (poiItem.isGroup) {
            groupBinding =
                ItemSearchPoiGroupBinding.inflate(LayoutInflater.from(parent?.context), parent)
            if (poiItem !is SearchItemViewModel.PoiGroupViewModel) {
                return groupBinding!!.root
            }
            groupBinding!!.apply {
                groupCard.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
                groupBackground.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v900)
                root.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
                // Shows how many POIs lie beyond the one on the group row, formatted for the
                // system locale: a childCount of 5 shows 4.
                poiGroupLocationsTextView.setTextRes(
                    R.string.more_poi_s,
                    NumberFormat.getInstance(Pointr.getSystemLocale(poiRow.root.context))
                        .format(poiItem.childCount - 1)
                )
                poiRow.root.setOnClickListener { view ->
                    onGroupClick(
                        this@ExpandableSearchListAdapter,
                        poiItem,
                        view
                    )
                }
                poiRow.poiNameText.text = poiItem.name
                poiRow.poiNameText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)
                poiRow.poiIcon.imageTintList =
                    ColorStateList.valueOf(PTRMapWidgetFragment.theme.foregroundColor.v500)
                poiRow.poiLocationText.text = poiItem.locationText ?: ""
                poiRow.poiLocationText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v300)
                poiGroupExpandIndicator.setBackgroundColor(
                    PTRMapWidgetFragment.theme.backgroundColor.v900
                )
                poiGroupLocationsTextView.setTextColor(
                    PTRMapWidgetFragment.theme.foregroundColor.v600
                )
                poiGroupShowText.setTextColor(
                    PTRMapWidgetFragment.theme.foregroundColor.v600
                )
                poiGroupExpandArrow.imageTintList = ColorStateList.valueOf(
                    PTRMapWidgetFragment.theme.foregroundColor.v600
                )
                // An expanded group hides its indicator, because the collapse control then sits
                // under the last child. A collapsed group resets the down arrow, count text and
                // show label, and reports COLLAPSE_GROUP to the listener on every such bind.
                if (isExpanded) {
                    setViewVisible(poiGroupExpandIndicator, false)
                } else {
                    setViewVisible(poiGroupExpandIndicator, true)
                    poiGroupExpandArrow.setImageResource(R.drawable.ic_arrow_down)
                    poiGroupExpandArrow.imageTintList = ColorStateList.valueOf(
                        PTRMapWidgetFragment.theme.foregroundColor.v600
                    )
                    poiGroupLocationsTextView.visibility = View.VISIBLE
                    poiGroupShowText.setText(R.string.show)
                    itemEventListener.onEvent(poiItem, EventType.COLLAPSE_GROUP, groupPosition)
                }
                // onGroupIndicatorClick reads this indicator's visibility as the group's expand or
                // collapse state.
                poiGroupExpandIndicator.setOnClickListener {
                    onGroupIndicatorClick(
                        this,
                        this@ExpandableSearchListAdapter,
                        poiItem,
                        groupPosition,
                        it
                    )
                }
            }
            return groupBinding!!.root
        }
        // Items that are not groups use the single-POI layout; tapping the row reports POI_CLICK
        // for that item.
        itemBinding = ItemSearchPoiBinding.inflate(LayoutInflater.from(parent?.context))
        itemBinding?.root?.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)

        itemBinding?.card?.setCardBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v1000)
        itemBinding!!.poiRow.apply {

            poiChildExpandIndicator.setBackgroundColor(
                PTRMapWidgetFragment.theme.backgroundColor.v900
            )
            poiExtraText.setTextColor(
                PTRMapWidgetFragment.theme.foregroundColor.v600
            )
            poiChildArrow.imageTintList = ColorStateList.valueOf(
                PTRMapWidgetFragment.theme.foregroundColor.v600
            )

            poiIcon.imageTintList = ColorStateList.valueOf(
                PTRMapWidgetFragment.theme.foregroundColor.v500
            )

            root.setOnClickListener { view -> onItemClick(this@ExpandableSearchListAdapter, poiItem, view) }
            poiNameText.text = poiItem.name
            poiNameText.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v900)

            poiLocationText.text = poiItem.locationText ?: ""
            poiLocationText.setTextColor(
                PTRMapWidgetFragment.theme.foregroundColor.v300
            )
        }
        return itemBinding!!.root
    }

    /**
     * Tapping the POI on a group row reports POI_CLICK with the group's model and no position,
     * rather than expanding the group.
     */
    private fun onGroupClick(
        adapter: ExpandableSearchListAdapter,
        model: SearchItemViewModel,
        view: View
    ) {
        adapter.itemEventListener.onEvent(model, EventType.POI_CLICK)
    }

    /**
     * The view argument is not passed on; only the model and the event reach the listener.
     */
    private fun onItemClick(
        adapter: ExpandableSearchListAdapter,
        model: SearchItemViewModel,
        view: View
    ) {
        adapter.itemEventListener.onEvent(model, EventType.POI_CLICK)
    }

    /**
     * Toggles on the indicator's visibility. Visible means collapsed, so the indicator is hidden
     * and EXPAND_GROUP is sent. Hidden means expanded, so the collapsed look (down arrow, count
     * text, show label) comes back and COLLAPSE_GROUP is sent. Only the listener can actually
     * expand or collapse the list.
     */
    private fun onGroupIndicatorClick(
        binding: ItemSearchPoiGroupBinding,
        adapter: ExpandableSearchListAdapter,
        model: SearchItemViewModel,
        groupPosition: Int,
        view: View
    ) {
        if (binding.poiGroupExpandIndicator.visibility == View.VISIBLE) {
            setViewVisible(binding.poiGroupExpandIndicator, false)
            adapter.itemEventListener.onEvent(model, EventType.EXPAND_GROUP, groupPosition)
        } else {
            setViewVisible(binding.poiGroupExpandIndicator, true)
            binding.poiGroupExpandArrow.setImageResource(R.drawable.ic_arrow_down)
            binding.poiGroupLocationsTextView.visibility = View.VISIBLE
            binding.poiGroupShowText.setText(R.string.show)
            adapter.itemEventListener.onEvent(model, EventType.COLLAPSE_GROUP, groupPosition)
        }
    }

    /**
     * Returning true for every child lets the list view deliver child clicks.
     */
    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Empties childIds entirely, not only the ids of this group.
     */
    override fun onGroupCollapsed(groupPosition: Int) {
        super.onGroupCollapsed(groupPosition)
        if (groupPosition >= items.size) {
            return
        }
        items[groupPosition].isExpanded = false
        childIds.clear()
    }

    /**
     * Appends every child POI id, including the first one drawn on the group row; items that are
     * not groups only get the flag set.
     */
    override fun onGroupExpanded(groupPosition: Int) {
        super.onGroupExpanded(groupPosition)
        if (groupPosition >= items.size) {
            return
        }
        items[groupPosition].isExpanded = true
        val group = items[groupPosition]
        if (group is SearchItemViewModel.PoiGroupViewModel) {
            group.childPois.forEach {
                childIds.add(it.id)
            }
        }
    }
}

/*
 * Shows the selected facility and level as two tappable text views. Callers set the titles through
 * the two setters, and taps go out through advertise, which PTRFrameLayout provides using this
 * type's Listener.
 */
package com.brabevel.core.map.widget.selection

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.brabevel.core.R
import com.brabevel.core.map.widget.PTRFrameLayout

internal class FacilityLevelSelectionView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    deffAttrStyle: Int = 0
) : PTRFrameLayout<FacilityLevelSelectionView.Listener>(
    context,
    R.layout.view_facility_level_selection,
    attributeSet,
    deffAttrStyle
) {

    /**
     * Click handlers are attached while the fields initialize, so taps are handled as soon as the
     * view is built.
     */
    private val selectedFacilityText = root.findViewById<TextView>(R.id.selectedFacilityTextView).apply {
        setOnClickListener {
            advertise { listener -> listener.onFacilitySelectClicked() }
        }
    }
    private val selectedLevelText = root.findViewById<TextView>(R.id.selectedLevelTextView).apply {
        setOnClickListener {
            advertise { listener -> listener.onLevelSelectClicked() }
        }
    }

    fun setSelectedFacilityText(facilityTitle: String) {
        selectedFacilityText.text = facilityTitle
    }

    fun setSelectedLevelText(levelTitle: String) {
        selectedLevelText.text = levelTitle
    }

    /**
     * Each tap on one of the two text views fires only its matching callback.
     */
    interface Listener {
        fun onFacilitySelectClicked()
        fun onLevelSelectClicked()
    }
}

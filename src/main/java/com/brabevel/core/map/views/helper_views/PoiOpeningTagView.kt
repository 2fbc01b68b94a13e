/*
 * Colours and labels a card tag for a POI's opening state. The theme colours are read once at
 * construction, and setType maps each PTRPoiOpenState to a background colour, a text colour and a
 * string resource.
 */
package com.brabevel.core.map.views.helper_views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.brabevel.PoiOpeningTagBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.PTRPoiOpenState
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.nativecore.wrappers.Plog

internal class PoiOpeningTagView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var _binding: PoiOpeningTagBinding? = PoiOpeningTagBinding.inflate(LayoutInflater.from(context), this)
    private val binding: PoiOpeningTagBinding get() = _binding!!

    /**
     * Read when the view is built, so a later theme change does not recolour this instance. The
     * opens-soon and closes-soon pairs use the same alert shades.
     */
    private val openBgColor = PTRMapWidgetFragment.theme.successColor.v100
    private val openTextColor = PTRMapWidgetFragment.theme.successColor.v700
    private val opensSoonBgColor = PTRMapWidgetFragment.theme.alertColor.v100
    private val opensSoonTextColor = PTRMapWidgetFragment.theme.alertColor.v600
    private val closedBgColor = PTRMapWidgetFragment.theme.dangerColor.v100
    private val closedTextColor = PTRMapWidgetFragment.theme.dangerColor.v700
    private val closesSoonBgColor = PTRMapWidgetFragment.theme.alertColor.v100
    private val closesSoonTextColor = PTRMapWidgetFragment.theme.alertColor.v600

    /**
     * Unlike the sibling tag views, this updates the card directly instead of posting. Each branch
     * sets the background, the text colour and the text, so nothing from the previous state
     * remains.
     */
    fun setType(state: PTRPoiOpenState) {
        // Any other state only logs a warning and keeps the colours and text that were set before.
        when (state) {
            PTRPoiOpenState.open247 -> {
                binding.openingTagCard.setCardBackgroundColor(openBgColor)
                binding.tagText.setTextColor(openTextColor)
                // Builds the label from the open text, a space and 24/7 instead of using a
                // separate resource.
                binding.tagText.text = context.getString(R.string.poi_open_tag_text) + " " + "24/7"
            }
            PTRPoiOpenState.open -> {
                binding.openingTagCard.setCardBackgroundColor(openBgColor)
                binding.tagText.setTextColor(openTextColor)
                binding.tagText.text = context.getString(R.string.poi_open_tag_text)
            }
            PTRPoiOpenState.closed -> {
                binding.openingTagCard.setCardBackgroundColor(closedBgColor)
                binding.tagText.setTextColor(closedTextColor)
                binding.tagText.text = context.getString(R.string.poi_closed_tag_text)
            }
            PTRPoiOpenState.opensSoon -> {
                binding.openingTagCard.setCardBackgroundColor(opensSoonBgColor)
                binding.tagText.setTextColor(opensSoonTextColor)
                binding.tagText.text = context.getString(R.string.poi_opens_soon_tag_text)
            }
            PTRPoiOpenState.closesSoon -> {
                binding.openingTagCard.setCardBackgroundColor(closesSoonBgColor)
                binding.tagText.setTextColor(closesSoonTextColor)
                binding.tagText.text = context.getString(R.string.poi_closes_soon_tag_text)
            }
            else -> Plog.w("Could not infer type of Poi Tag")
        }
    }
}

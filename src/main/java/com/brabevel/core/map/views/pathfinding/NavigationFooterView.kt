/*
 * Provides a bottom-sheet footer shown during navigation, with the destination title, an arrival
 * estimate and a coloured cancel/done card. Callers set the destination with setModel and refresh
 * the estimate with setPathModel as the path changes. onDestinationReached switches the footer to
 * its finished look. Taps on the card reach the listener as a cancellation, and expand reports the
 * sheet's state to the listener on a later message. Theming and bottom-sheet setup are posted from
 * init rather than run immediately.
 */
package com.brabevel.core.map.views.pathfinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.brabevel.NavigationFooterBinding
import com.brabevel.core.R
import com.brabevel.core.map.models.BottomSheet
import com.brabevel.core.map.models.PTRMapViewMarker
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.pathfinding.model.Path
import com.brabevel.core.util.BottomSheetView
import com.brabevel.core.util.Utils
import java.util.Date

class NavigationFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
), BottomSheetView {
    data class NavigationFooterModel(
        val ptrMapViewMarker: PTRMapViewMarker?
    )

    /**
     * Written only by setModel, so it stays null until a model is set.
     */
    var navigationFooterModel: NavigationFooterModel? = null

    interface NavigationFooterListener {
        fun onNavigationCanceledClicked()
        fun onNavigationShown(state: Int)
    }

    var listener: NavigationFooterListener? = null

    /**
     * notifyNavigationShown reads this; reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var bottomSheet: BottomSheet

    private var binding: NavigationFooterBinding? = null

    init {
        // An empty click listener makes the footer clickable, so taps on its empty areas are
        // consumed instead of reaching views beneath it.
        setOnClickListener {  }
        binding = NavigationFooterBinding.inflate(LayoutInflater.from(context), this)

        // The whole card triggers the cancel callback, including after arrival when its label
        // reads "Done".
        binding!!.card.setOnClickListener(::onCancelClicked)

        // Theming and bottom-sheet setup are posted, so they run after the constructor returns
        // rather than during inflation.
        binding!!.root.post(::applyTheme)
    }

    private fun applyTheme() {
        val theme = PTRMapWidgetFragment.theme
        binding!!.let { binding ->
            binding.cancelButton.setTextColor(
                theme.foregroundColor.v0
            )
            binding.titleText.setTextColor(
                theme.foregroundColor.v1000
            )
            binding.arrivalText.setTextColor(
                theme.foregroundColor.v600
            )
            binding.root.setBackgroundColor(
                theme.backgroundColor.v1000
            )
        }

        initBottomSheet(this, true)
    }

    private fun notifyNavigationShown() {
        // Passes the sheet behavior's current state as an int.
        listener?.onNavigationShown(bottomSheet.behavior.state)
    }

    private fun onCancelClicked(view: View) {
        listener?.onNavigationCanceledClicked()
    }

    override fun expand() {
        super.expand()
        // Posting lets super.expand() return before the listener reads the sheet state.
        binding!!.card.post(::notifyNavigationShown)
    }

    fun onDestinationReached() {
        binding!!.let { binding ->
            binding.cancelButton.setText(R.string.Done)
            binding.arrivalText.setText(R.string.Arrived)
            // The success color replaces the danger color set by setModel.
            binding.card.setCardBackgroundColor(PTRMapWidgetFragment.theme.successColor.v500)
        }
    }

    fun setModel(model: NavigationFooterModel) {
        binding!!.let { binding ->
            binding.card.setCardBackgroundColor(PTRMapWidgetFragment.theme.dangerColor.v600)
            binding.cancelButton.setText(R.string.action_cancel)
            this@NavigationFooterView.navigationFooterModel = model
            // A null marker or marker text clears the title.
            binding.titleText.text = model.ptrMapViewMarker?.text
        }
    }

    fun setNavigationFooterListener(navigationFooterListener: NavigationFooterListener) {
        this.listener = navigationFooterListener
    }

    fun setPathModel(path: Path) {
        val timeFormatter = Utils.getTimeFormatter(context)
        binding!!.let { binding ->
            val newText = context.getString(
                R.string.arrival_string,
                timeFormatter.format(Date(System.currentTimeMillis() + (path.travelTime * 1000).toLong())),
                Utils.NamedTimeUnit.convertSecondsToDurationString(
                    path.travelTime.toLong(),
                    true,
                    context
                ),
                Utils.convertDistanceByLocale(path, true, context)
            )
            binding.arrivalText.let { textView ->
                if (newText != textView.text) {
                    textView.text = newText
                }
            }
        }
    }
}

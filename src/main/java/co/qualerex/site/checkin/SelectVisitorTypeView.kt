/*
 * Row view for one visitor type. It inflates its binding into itself when constructed.
 */
package co.qualerex.site.checkin

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import co.qualerex.api.CheckInRequirements
import co.qualerex.databinding.SelectVisitorTypeBinding
import co.qualerex.domain.colorForName
import inflater.layoutInflater

class SelectVisitorTypeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: SelectVisitorTypeBinding = SelectVisitorTypeBinding.inflate(layoutInflater, this)

    fun bind(visitorType: CheckInRequirements.VisitorType) {
        // Clipping to the outline keeps the card's content inside its outline. The colour comes
        // from the type's colorName through colorForName.
        binding.card.clipToOutline = true
        binding.card.bind(visitorType.name, colorForName(visitorType.colorName))
    }
}

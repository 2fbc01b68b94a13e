/*
 * A list row showing a host group's name, inflated by the fragment's group binder and filled
 * through bind. Its root is clipped to its outline, so content stays inside the background shape.
 */
package co.qualerex.site.checkin

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import co.qualerex.databinding.SelectHostGroupViewBinding
import views.layoutInflater

class SelectHostGroupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SelectHostGroupViewBinding.inflate(layoutInflater, this)

    init {
        binding.root.apply {
            clipToOutline = true
        }
    }

    fun bind(group: HostItem.Group) {
        binding.text.text = group.name
    }
}

/*
 * A list row showing a host's image and name, filled through bind by the fragment's host binder.
 * The root and the image are both clipped to their outlines, so the picture follows the
 * background's shape.
 */
package co.qualerex.site.checkin

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import co.qualerex.databinding.SelectHostViewBinding
import views.layoutInflater

class SelectHostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = SelectHostViewBinding.inflate(layoutInflater, this)

    init {
        binding.root.apply {
            clipToOutline = true
        }
        binding.image.apply {
            clipToOutline = true
        }
    }

    fun bind(host: HostItem.Host) {
        binding.image.setUri(host.uri)
        binding.text.text = host.name
    }
}

/*
 * Shows one pass as a history row with its image, title, subtitle, check-in and check-out times,
 * and a status label whose visibility and colour depend on the pass status. Assigning `pass`
 * rebinds the inflated child views. `onFinishInflate` binds once more, so a row declared in XML
 * starts out matching the current value.
 */
package co.qualerex.pass.ui

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import co.qualerex.Colors
import co.qualerex.DialogStrings
import co.qualerex.api.Pass
import co.qualerex.databinding.PassHistoryItemBinding
import co.qualerex.util.DateFormatter
import co.qualerex.util.layoutInflater

class PassHistoryItemView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
  /**
   * Inflates the layout with this view as parent and attaches it, so the child views sit directly
   * under this ConstraintLayout.
   */
  private val binding: PassHistoryItemBinding = PassHistoryItemBinding.inflate(layoutInflater, this, true)

  /**
   * The setter rebinds only when the new value differs by equals, so assigning the same pass again
   * does no work.
   */
  var pass: Pass? = null
    set(value) {
      if (field != value) {
        field = value
        bindPass()
      }
    }

  /**
   * Clears the image and the four texts, but leaves view visibility and the status label's colour
   * as the last bind set them.
   */
  private fun resetViews() {
    binding.imageView.setUri(null)
    binding.titleTextView.text = null
    binding.subtitleTextView.text = null
    binding.checkInTextView.text = null
    binding.checkOutTextView.text = null
  }

  private fun bindPass() {
    // Copies the property into a local so the smart cast to non-null holds for the rest of the
    // method.
    val pass = pass
    if (pass == null) {
      resetViews()
      return
    }
    binding.imageView.setUri(pass.uri())
    binding.titleTextView.text = pass.title()
    binding.subtitleTextView.text = pass.subtitle()
    // Both times are formatted first, and the status branch below may then blank one of them
    // again.
    binding.checkInTextView.text = DateFormatter.format(pass.checkInTime(), context)
    binding.checkOutTextView.text = DateFormatter.format(pass.checkOutTime(), context)
    // EXPIRED shows both times and hides the label. REJECTED hides check-in and shows the rejected
    // label. Any other status shows the current-pass label and hides check-out. Every branch sets
    // the visibility of all three views, so a row reused for a different status does not keep the
    // previous layout.
    when (pass.status()) {
      Pass.Status.EXPIRED -> {
        binding.checkInTextView.isVisible = true
        binding.checkOutTextView.isVisible = true
        binding.currentPassTextView.isGone = true
        binding.currentPassTextView.setTextColor(ContextCompat.getColor(context, Colors.currentPassText))
      }
      Pass.Status.REJECTED -> {
        binding.checkInTextView.text = null
        binding.checkInTextView.isGone = true
        binding.checkOutTextView.isVisible = true
        binding.currentPassTextView.setText(DialogStrings.passRejected)
        binding.currentPassTextView.isVisible = true
        binding.currentPassTextView.setTextColor(ContextCompat.getColor(context, Colors.rejectedPassText))
      }
      else -> {
        binding.checkInTextView.isVisible = true
        binding.checkOutTextView.text = null
        binding.checkOutTextView.isGone = true
        binding.currentPassTextView.setText(DialogStrings.currentPass)
        binding.currentPassTextView.isVisible = true
        binding.currentPassTextView.setTextColor(ContextCompat.getColor(context, Colors.currentPassText))
      }
    }
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    bindPass()
  }
}

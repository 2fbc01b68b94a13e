package co.qualerex.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner

/**
 * Spinner whose clicks are passed to the click listener set on it instead of opening the list of items, so the
 * click can be handled elsewhere.
 */
class ClickableSpinner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatSpinner(context, attrs, defStyleAttr) {

  private var onClickListener: View.OnClickListener? = null

  /**
   * Never opens the item list. Returns true even when no listener is set.
   */
  override fun performClick(): Boolean {
    onClickListener?.onClick(this)
    return true
  }

  /**
   * Kept here instead of passed to super, so only performClick calls it.
   */
  override fun setOnClickListener(listener: View.OnClickListener?) {
    onClickListener = listener
  }
}

/*
 * Draws a card for one document category, showing either the user's document in it or a
 * missing-document placeholder. The category and document properties use observable delegates,
 * which re-render only when the assigned value differs from the previous one. Clicks on the action
 * and renew buttons are forwarded to optional callbacks that the owner assigns.
 */
package co.qualerex.documents

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import co.qualerex.R
import co.qualerex.api.DocumentCategory
import co.qualerex.api.ExpirationStatus
import co.qualerex.api.UserDocument
import databinding.DocumentViewBinding
import dates.DateFormatter
import kotlin.properties.Delegates
import themes.resolveDrawable
import views.layoutInflater

class DocumentView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

  var onActionButtonClick: (() -> Unit)? = null

  var onRenewClick: (() -> Unit)? = null

  /**
   * Only non-null new values update the label and icon, so setting the category back to null
   * leaves the previous text and icon on screen.
   */
  var category by Delegates.observable(null as DocumentCategory?) { _, oldValue, newValue ->
    if (oldValue != newValue && newValue != null) {
      binding.category.text = context.getString(newValue.nameRes)
      binding.icon.setImageResource(newValue.iconRes)
    }
  }

  /**
   * A null document is rendered as the missing state, and an equal value, by UserDocument's
   * equals, skips rendering.
   */
  var document by Delegates.observable(null as UserDocument?) { _, oldValue, newValue ->
    if (oldValue != newValue) renderDocument(newValue)
  }

  /**
   * Must stay declared before init, because renderDocument(null) there reads it.
   */
  private val binding = DocumentViewBinding.inflate(layoutInflater, this)

  init {
    ViewCompat.setBackground(this, resolveDrawable(context, R.attr.documentBackground))
    // The delegate does not fire for its initial null, so the missing-document look is drawn
    // explicitly here.
    renderDocument(null)

    binding.actionButton.setOnClickListener { onActionButtonClicked() }
    binding.renewButton.setOnClickListener { onRenewButtonClicked() }
  }

  private fun onActionButtonClicked() {
    onActionButtonClick?.invoke()
  }

  private fun onRenewButtonClicked() {
    onRenewClick?.invoke()
  }

  private fun renderDocument(document: UserDocument?) {
    if (document != null) {
      val type = document.type

      if (type != null) {
        binding.type.visibility = View.VISIBLE
        binding.type.text = context.getString(type.typeNameRes)
      } else {
        binding.type.visibility = View.GONE
        binding.type.text = null
      }

      val status = document.status

      // The renew button tint and the status text share the status color.
      binding.renewButton.backgroundTintList =
        ContextCompat.getColorStateList(binding.renewButton.context, status.statusColorRes)

      // Only CURRENT hides the renew button, and every other status shows it.
      binding.renewButton.visibility =
        if (status == ExpirationStatus.CURRENT) View.GONE else View.VISIBLE

      binding.status.visibility = View.VISIBLE
      binding.status.text = context.getString(status.statusTextRes, DateFormatter.format(document.expirationDate, context))
      binding.status.setTextColor(ContextCompat.getColor(context, status.statusColorRes))

      binding.actionButton.setImageResource(R.drawable.ic_view_document)
    } else {
      // Resets each view the document branch changes except the renew tint, so a reused view drops
      // the previous document's type and button.
      binding.type.visibility = View.GONE
      binding.renewButton.visibility = View.GONE
      binding.status.visibility = View.VISIBLE
      binding.status.text = context.getString(R.string.document_missing)
      binding.status.setTextColor(ContextCompat.getColor(context, R.color.document_missing))
      binding.actionButton.setImageResource(R.drawable.ic_add_document)
    }
  }
}

/*
 * Read-only form field that renders the field's content as HTML in a text view.
 */
package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import databinding.FormFixedTextViewBinding
import html.HtmlRenderer
import ui.layoutInflater

class FormFixedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<FormField.TextField, Unit>(context, attrs, defStyleAttr) {
    private val binding = FormFixedTextViewBinding.inflate(layoutInflater, this, true)

    override fun bindField(field: FormField.TextField) {
        // The current text is read but its value is not used.
        binding.htmlTextView.text
        // A new renderer, built from this view's context, is created on every bind and passed with
        // the content to setHtml.
        val htmlRenderer = HtmlRenderer(context)
        binding.htmlTextView.setHtml(field.content(), htmlRenderer)
    }
}

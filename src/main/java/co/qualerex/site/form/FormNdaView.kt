/*
 * Renders the field's label as HTML into a single text view. The field carries no value, since its
 * value type is Unit.
 */
package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import co.qualerex.site.form.FormField.NdaFormField
import databinding.NdaBinding
import extensions.layoutInflater
import html.HtmlRenderer

class FormNdaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<NdaFormField, Unit>(context, attrs, defStyleAttr) {

    private val binding = NdaBinding.inflate(layoutInflater, this, true)

    override fun bindField(field: NdaFormField) {
        binding.htmlText.text
        // A new renderer, tied to this view's context, is created on every bind.
        val ndaFormRenderer = HtmlRenderer(context)
        binding.htmlText.setHtml(field.label, ndaFormRenderer)
    }
}

package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import co.qualerex.site.form.FormField.UnknownFormField
import databinding.UnknownBinding
import extensions.layoutInflater

/**
 * Shows the text of the field's content in one text view. The field carries no value, and
 * bindField is the only override, so there is no label or error display.
 */
class FormUnknownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<UnknownFormField, Unit>(context, attrs, defStyleAttr) {

    private val binding = UnknownBinding.inflate(layoutInflater, this, true)

    override fun bindField(field: UnknownFormField) {
        binding.text.text = field.content.text
    }
}

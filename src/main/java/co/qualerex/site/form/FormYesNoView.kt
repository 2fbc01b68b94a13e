/*
 * Shows a boolean form field as a yes/no radio group, mapping the checked button to and from a
 * Boolean through YesNoIds and passing user choices to setValue. The field is always required, and
 * its error text depends on which answer the definition's options allow.
 */
package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import databinding.FormYesNoBinding
import resources.StringResources
import views.layoutInflater

class FormYesNoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<FormField.BoolField, Boolean>(context, attrs, defStyleAttr) {

    private val binding = FormYesNoBinding.inflate(layoutInflater, this, true)
    override val labelView: TextView get() = binding.labelView
    override val required get() = true

    init {
        binding.radioGroup.setOnCheckedChangeListener(::onCheckChanged)
    }

    private fun getValue(): Boolean? {
        return YesNoIds.fromCheckedId(binding.radioGroup.checkedRadioButtonId)
    }

    private fun onCheckChanged(group: RadioGroup, checkedId: Int) {
        setValue(getValue())
    }

    override fun applyErrorState(isInvalid: Boolean) {
        super.applyErrorState(isInvalid)
        binding.errorLabelView.text = when {
            !isInvalid -> null
            // An options set of exactly {true} asks for yes and exactly {false} asks for no; any
            // other set, or a missing field, gets the generic message.
            field?.definition?.options == setOf(true) -> context.getString(StringResources.errorYesRequired)
            field?.definition?.options == setOf(false) -> context.getString(StringResources.errorNoRequired)
            else -> context.getString(StringResources.errorAnswerRequired)
        }
        binding.errorLabelView.visibility = if (isInvalid) View.VISIBLE else View.GONE
    }

    override fun bindField(field: FormField.BoolField) {
        binding.labelView.text = field.label
        // Detached while checking the stored value so the programmatic check does not call
        // setValue, then reattached to catch user changes.
        binding.radioGroup.setOnCheckedChangeListener(null)
        binding.radioGroup.check(YesNoIds.toCheckedId(field.value))
        binding.radioGroup.setOnCheckedChangeListener(::onCheckChanged)
    }
}

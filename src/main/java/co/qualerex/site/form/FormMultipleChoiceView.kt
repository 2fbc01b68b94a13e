/*
 * Shows a form field as a label above a radio group that has one button per option, and reports
 * the chosen option's text through setValue whenever the checked button changes. bindField
 * rebuilds the buttons from the field's options and restores the stored choice while the change
 * listener is detached. selectedValue turns the checked button id back into option text.
 * applyErrorState uses selectedValue to choose between a required message and an invalid message.
 */
package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import co.qualerex.ResourceIds
import co.qualerex.site.form.FormField.ChoiceFormField
import databinding.MultipleChoiceBinding
import extensions.layoutInflater
import strings.StringResources

class FormMultipleChoiceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<ChoiceFormField, String>(context, attrs, defStyleAttr) {

    private val binding = MultipleChoiceBinding.inflate(layoutInflater, this, true)

    /**
     * Button ids equal option indices, so the checked id maps straight back to an option. For
     * example, with options ["A","B","C"] and id 1 checked, the value is "B". When nothing is
     * checked the id is -1, and getOrNull gives null, as it does when there is no bound field.
     */
    private val selectedValue: String?
        get() {
            val f = this.field ?: return null
            val checked = binding.items.checkedRadioButtonId
            return f.options.getOrNull(checked)
        }

    /**
     * Reads the whole selection again instead of using checkedId, so the reported value always
     * comes from the same mapping as selectedValue.
     */
    private val checkChangeListener = RadioGroup.OnCheckedChangeListener { group, checkedId ->
        setValue(selectedValue)
    }

    override val labelView: TextView get() = binding.label
    override val showsErrorLabel: Boolean = true

    override fun applyErrorState(hasError: Boolean) {
        super.applyErrorState(hasError)
        // With nothing selected the error is shown as a missing value. Otherwise the selected
        // option itself is reported as invalid.
        binding.errorLabel.text = if (hasError) {
            context.getString(
                if (selectedValue == null) StringResources.requiredFieldError else StringResources.invalidFieldError
            )
        } else {
            null
        }
        binding.errorLabel.visibility = if (hasError) VISIBLE else GONE
    }

    override fun bindField(field: ChoiceFormField) {
        binding.label.text = field.label

        binding.items.removeAllViews()
        // Each radio button's id is its option index
        field.options.forEachIndexed { index, option ->
            val item = inflate(context, ResourceIds.choiceItemLayout, null) as RadioButton
            item.text = option
            item.id = index
            binding.items.addView(item)
        }

        // This is -1 when the value is null or matches no option, and the group then stays
        // cleared.
        val checkedIndex = field.options.indexOf(field.value)

        binding.items.apply {
            // Detaching first keeps clearCheck and check from calling setValue with a value the
            // field already holds, or with a transient null.
            setOnCheckedChangeListener(null)
            clearCheck()
            if (checkedIndex >= 0) {
                check(checkedIndex)
            }
            setOnCheckedChangeListener(checkChangeListener)
        }
    }
}

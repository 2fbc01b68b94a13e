package co.qualerex.api

/** Whether a site form has to be filled in by a visitor type. */
object FormValidator {
    /** An active, shown form with at least one field for the visitor type. */
    fun isFormRequired(form: SiteForm, visitorTypeId: String): Boolean =
        form.isActive && !form.isHidden && form.fields.any { visitorTypeId in it.visitorTypeIds() }

    private fun SiteForm.Field.visitorTypeIds(): List<String> = when (this) {
        is SiteForm.Field.Default -> emptyList()
        is SiteForm.Field.Text -> visitorTypes
        is SiteForm.Field.Number -> visitorTypes
        is SiteForm.Field.Bool -> visitorTypes
        is SiteForm.Field.Signature -> visitorTypes
        is SiteForm.Field.MultipleChoice -> visitorTypes
        is SiteForm.Field.MultipleSelection -> visitorTypes
        is SiteForm.Field.Nda -> visitorTypes
        is SiteForm.Field.FixedText -> visitorTypes
        is SiteForm.Field.FixedImage -> visitorTypes
    }
}

/*
 * Holds a site's form as nine field kinds plus a Default catch-all under a sealed Field. All are
 * Parcelable through @Parcelize, so a form can be put in a Bundle or Intent. FormValidator reads
 * isActive, isHidden and each field's visitorTypes to decide whether a visitor type must fill the
 * form in. The answers go back as FormResponses, whose kinds cover text, number, bool, signature
 * and the two choice kinds, but not nda, fixed-text or fixed-image.
 */
package co.qualerex.api

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * A site's form (declaration) as the backend sends it with the check-in requirements. Each field
 * kind has its generated adapter (SiteForm_Field_*JsonAdapter).
 */
@JsonClass(generateAdapter = true)
@Parcelize
data class SiteForm(
    val id: String,
    val name: String?,
    val isActive: Boolean,
    val isHidden: Boolean,
    val isPrefillEnabled: Boolean,
    val isAutoSkipEnabled: Boolean? = null,
    val fields: List<Field>,
) : Parcelable {

    /**
     * Adding a kind means a new subtype label in SiteForm_FieldJsonAdapter and a new branch in
     * FormValidator's exhaustive when; only the second is enforced by the compiler.
     */
    @JsonClass(generateAdapter = true)
    sealed class Field : Parcelable {
        /**
         * Every kind, Default included, keeps an id, so a field of unknown type can still be told
         * apart from the others.
         */
        abstract val id: String

        @Parcelize
        data class Text(
            // The same key as the other kinds' generated adapters read.
            override val id: String, val label: String, @Json(name = "required") val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Number(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        /**
         * allowedValues falls back to null when its key is absent, as do
         * MultipleChoice.allowedOptions and MultipleSelection.requiredOptions below.
         */
        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Bool(
            override val id: String, val label: String, val isRequired: Boolean,
            val allowedValues: Set<Boolean>? = null, val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Signature(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class MultipleChoice(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
            val options: List<String>, val allowedOptions: List<Int>? = null,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class MultipleSelection(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
            val options: List<String>, val requiredOptions: List<Int>? = null,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Nda(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class FixedText(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        @JsonClass(generateAdapter = true)
        @Parcelize
        data class FixedImage(
            override val id: String, val label: String, val isRequired: Boolean,
            val systemTag: String?, val visitorTypes: List<String>,
        ) : Field()

        /**
         * Default has no visitorTypes, so FormValidator maps it to an empty list and it never
         * makes a form required.
         */
        @JsonClass(generateAdapter = true)
        @Parcelize
        data class Default(override val id: String) : Field()
    }
}

package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.JsonClass

/** One answered field of a pass's form, as the AnsweredField_* adapters read it. */
sealed class AnsweredField {
    @JsonClass(generateAdapter = true)
    data class Default(val typeStr: String) : AnsweredField()

    @JsonClass(generateAdapter = true)
    data class Image(val uri: Uri) : AnsweredField()

    @JsonClass(generateAdapter = true)
    data class Info(val info: String) : AnsweredField()

    @JsonClass(generateAdapter = true)
    data class Nda(val info: String) : AnsweredField()

    @JsonClass(generateAdapter = true)
    data class MultipleChoice(val label: String, val answer: String? = null) : AnsweredField()

    @JsonClass(generateAdapter = true)
    data class MultipleSelection(val label: String, val answer: List<String>? = null) : AnsweredField()
}

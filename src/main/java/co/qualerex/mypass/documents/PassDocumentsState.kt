package co.qualerex.mypass.documents

import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

/**
 * Pass Documents State
 * */
data class PassDocumentsState(
    val documents: ImmutableList<Document>? = null
) {
    /**
     * HttpUrl holds an already parsed http or https URL, never raw text.
     */
    data class Document(
        /** 문서 제목 */
        val name: String,
        /** 문서 URL */
        val url: HttpUrl,
    )
}

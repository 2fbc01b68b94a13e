/*
 * Models the pass details payload as nested Moshi data classes, with @Json mapping JSON keys that
 * often differ from the Kotlin property names. Properties that have defaults (workflows, links,
 * lockedTitle, details) may be left out of the JSON. Of the remaining properties, only
 * answeredForm may be null. The Uri and HttpUrl fields rely on adapters for those types being
 * registered on the Moshi instance that reads this class.
 */
package co.qualerex.api

import android.net.Uri
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import okhttp3.HttpUrl

@JsonClass(generateAdapter = true)
data class PassInfo(
  @Json(name = "infoHeading")
  val heading: String,

  @Json(name = "infoSectionList")
  val sections: List<Section>,

  @Json(name = "workflows")
  val workflows: List<Workflow> = emptyList(),

  @Json(name = "links")
  val links: List<Link> = emptyList(),

  @Json(name = "contacts")
  val contacts: List<Contact>,

  @Json(name = "documents")
  val documents: List<Document>,

  @Json(name = "form")
  val answeredForm: AnsweredForm?
) {

  /**
   * Text and Image are the only subclasses, and both use the keys title, text and lockedTitle, so
   * the key names alone do not tell the two apart.
   */
  @JsonClass(generateAdapter = true)
  sealed class Section {

    abstract val title: String

    @JsonClass(generateAdapter = true)
    data class Text(
      @Json(name = "title")
      override val title: String,

      @Json(name = "text")
      val text: String,

      @Json(name = "lockedTitle")
      val lockedTitle: Boolean = false
    ) : Section()

    /**
     * The uri is read from the "text" key, which is the same key Text uses for its body string.
     */
    @JsonClass(generateAdapter = true)
    data class Image(
      @Json(name = "title")
      override val title: String,

      @Json(name = "text")
      val uri: Uri,

      @Json(name = "lockedTitle")
      val lockedTitle: Boolean = false
    ) : Section() {

      /**
       * This empty companion object gives extension functions a receiver, Image.Companion.
       */
      companion object;
    }
  }

  @JsonClass(generateAdapter = true)
  data class Workflow(

    @Json(name = "name")
    val name: String,

    @Json(name = "link")
    val link: Uri
  )

  @JsonClass(generateAdapter = true)
  data class Link(

    @Json(name = "name")
    val name: String,

    @Json(name = "url")
    val uri: Uri
  )

  /**
   * details is null when the key is absent or holds null.
   */
  @JsonClass(generateAdapter = true)
  data class Contact(
    @Json(name = "name")
    val name: String,

    @Json(name = "details")
    val details: String? = null
  )

  /**
   * The URL sits one level down, as {"file":{"url":...},"name":...}.
   */
  @JsonClass(generateAdapter = true)
  data class Document(
    @Json(name = "file")
    val file: File,

    @Json(name = "name")
    val name: String
  ) {

    @JsonClass(generateAdapter = true)
    data class File(
      @Json(name = "url")
      val url: HttpUrl
    )
  }

  @JsonClass(generateAdapter = true)
  data class AnsweredForm(
    @Json(name = "name")
    val name: String,

    @Json(name = "fields")
    val fields: List<AnsweredField>
  )
}

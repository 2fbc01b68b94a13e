package co.qualerex.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import java.time.OffsetDateTime
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** The API's ISO-8601 dates (pass start and expiry, invitations) and its web links. */
object ApiTypesJsonAdapter {
    @ToJson
    fun offsetDateTimeToJson(value: OffsetDateTime): String = value.toString()

    @FromJson
    fun jsonToOffsetDateTime(json: String): OffsetDateTime = OffsetDateTime.parse(json)

    @ToJson
    fun httpUrlToJson(url: HttpUrl): String = url.toString()

    @FromJson
    fun jsonToHttpUrl(json: String): HttpUrl = json.toHttpUrl()
}

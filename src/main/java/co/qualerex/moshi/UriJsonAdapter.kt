package co.qualerex.moshi

import android.net.Uri
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/** Uris (photo and logo links) travel as their string form. */
object UriJsonAdapter {
    @ToJson
    fun uriToJson(uri: Uri): String = uri.toString()

    @FromJson
    fun jsonToUri(json: String): Uri = Uri.parse(json)
}

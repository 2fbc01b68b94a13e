/*
 * Streams the content behind an Android content Uri as an OkHttp request body that reports the
 * given media type.
 */
package app.api

import android.content.Context
import android.net.Uri
import java.io.InputStream
import okhttp3.MediaType
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class ContentUriRequestBody(
    context: Context,
    uri: Uri,
    private val mediaType: MediaType?
) : RequestBody() {

    /**
     * Opened once, when the body is constructed rather than when it is written; it is null if the
     * resolver returns no stream.
     */
    private val stream: InputStream? = context.contentResolver.openInputStream(uri)

    override fun contentType() = mediaType

    override fun writeTo(sink: BufferedSink) {
        // Copies the whole stream into the sink and then closes it through use; a null stream
        // writes an empty body.
        stream?.source()?.use(sink::writeAll)
    }
}

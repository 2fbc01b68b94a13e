/*
 * Lets Retrofit send a DocumentUpload parameter as a multipart form with two parts. The first is
 * the file content, streamed from its Uri. The second is a JSON "data" part that Moshi builds from
 * the document type, a file type derived from the media type, and the expiry date. Other parameter
 * types are left to other converter factories.
 */
package app.api

import android.content.Context
import co.qualerex.api.DocumentDetails
import co.qualerex.api.FileType
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import okhttp3.Headers.Companion.headersOf
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Converter
import retrofit2.Retrofit

class DocumentUploadConverterFactory(private val context: Context, moshi: Moshi) :
    Converter.Factory() {

    private val adapter = moshi.adapter(DocumentDetails::class.java)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ) = when (type) {
        // Only DocumentUpload is claimed; returning null for any other type lets Retrofit ask the
        // next registered factory.
        DocumentUpload::class.java -> Converter<DocumentUpload, RequestBody> { buildMultipartBody(it) }
        else -> null
    }

    private fun buildMultipartBody(value: DocumentUpload) = let {
        val (documentUri, mediaType, expiryDate, documentType) = value
        // The media type picks the file type: a jpeg maps to IMAGE and a pdf to PDF. Any other
        // media type throws, so no request body is produced.
        val fileType = when (mediaType) {
            MediaTypes.png, MediaTypes.webp, MediaTypes.jpeg -> FileType.IMAGE
            MediaTypes.pdf -> FileType.PDF
            else -> throw IllegalArgumentException("Invalid media type: $mediaType")
        }
        // The file part is always named "file" with filename "document", whatever the Uri's own
        // name is.
        MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addPart(
                headersOf(
                    "Content-Disposition", "form-data; name=\"file\"; filename=\"document\"",
                    "Content-Transfer-Encoding", "binary"
                ),
                ContentUriRequestBody(context, documentUri, mediaType)
            )
            .addPart(
                headersOf(
                    "Content-Disposition", "form-data; name=\"data\"",
                    "Content-Transfer-Encoding", "binary"
                ),
                adapter.toJson(DocumentDetails(documentType, fileType, expiryDate))
                    .toRequestBody(MediaTypes.json)
            )
            .build()
    }
}

package co.qualerex.documentpicker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

/** A new empty file in the app's cache for the picker's images. */
fun createCacheFile(context: Context, prefix: String, suffix: String = ".jpg"): File =
    File.createTempFile(prefix, suffix, context.cacheDir)

/** Decodes picked images to make them smaller ([reduce]) or croppable ([convert]). */
class ImageProcessor(private val context: Context) {

    /** The image scaled down to at most [maxSide] pixels a side, as a JPEG in the cache; [Uri.EMPTY] when it can't be decoded. */
    fun reduce(uri: Uri, maxSide: Int = 2048): Uri {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > maxSide) sample *= 2
        val bitmap = context.contentResolver.openInputStream(uri)!!.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        } ?: return Uri.EMPTY
        return write(bitmap, "ReducedImage", ".jpg", Bitmap.CompressFormat.JPEG, 85)
    }

    /** The image re-encoded as PNG in the cache. */
    fun convert(uri: Uri): Uri {
        val bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
            ?: throw IllegalArgumentException("Not a decodable image: $uri")
        return write(bitmap, "ConvertedImage", ".png", Bitmap.CompressFormat.PNG, 100)
    }

    private fun write(bitmap: Bitmap, prefix: String, suffix: String, format: Bitmap.CompressFormat, quality: Int): Uri {
        val file = createCacheFile(context, prefix, suffix)
        FileOutputStream(file).use { bitmap.compress(format, quality, it) }
        bitmap.recycle()
        return Uri.fromFile(file)
    }
}

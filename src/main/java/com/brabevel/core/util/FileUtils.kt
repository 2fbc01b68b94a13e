/*
 * Copies an asset, or any stream the caller passes in, byte for byte into a same-named file in the
 * app's private files directory. Both overloads run one loop that pumps 1024-byte chunks until
 * read returns -1, and use closes the input and the output even on error. Any IOException is
 * logged and swallowed, so callers get no failure signal.
 */
package com.brabevel.core.util

import android.content.Context
import com.brabevel.core.nativecore.wrappers.Plog
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

object FileUtils {
    @JvmStatic
    fun copyAssetFile(applicationContext: Context, filename: String) {
        val assetManager = applicationContext.assets
        // A name containing subfolders needs those folders to exist, or FileOutputStream throws
        // into the catch below; an existing file of that name is overwritten.
        val appFile = applicationContext.filesDir.absolutePath + "/$filename"

        try {
            assetManager.open(filename).use { input ->
                FileOutputStream(appFile).use { output ->
                    Plog.v("Extracting $filename from assets to $appFile")
                    val byteBuffer = ByteArray(1024)
                    var readBytes: Int
                    while (input.read(byteBuffer).also { readBytes = it } != -1) {
                        // Only readBytes bytes are written, so a last read of, say, 300 bytes
                        // leaves the stale tail of the buffer out of the file.
                        output.write(byteBuffer, 0, readBytes)
                    }
                }
            }
        } catch (e: IOException) {
            Plog.e("copyAssetFile - \n${e.message}")
        }
    }

    /**
     * Copies the given stream into the app's files directory under [filename] and closes the stream.
     */
    @JvmStatic
    fun copyAssetFile(inputStream: InputStream, applicationContext: Context, filename: String) {
        val appFile = applicationContext.filesDir.absolutePath + "/$filename"

        try {
            inputStream.use { input ->
                FileOutputStream(appFile).use { output ->
                    Plog.v("Extracting $filename from assets to $appFile")
                    val byteBuffer = ByteArray(1024)
                    var readBytes: Int
                    while (input.read(byteBuffer).also { readBytes = it } != -1) {
                        output.write(byteBuffer, 0, readBytes)
                    }
                }
            }
        } catch (e: IOException) {
            Plog.e("copyAssetFile - \n${e.message}")
        }
    }
}

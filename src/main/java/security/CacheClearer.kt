package security

import android.content.Context

/**
 * Deletes everything in the app's cache directory.
 */
class CacheClearer(private val context: Context) {
    fun clear() {
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

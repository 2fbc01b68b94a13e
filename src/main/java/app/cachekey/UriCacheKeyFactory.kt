/*
 * Turns a URI into a cache key string, with android.resource URIs also carrying a key derived from
 * the request context's configuration, so one resource gets a separate key for each configuration.
 */
package app.cachekey

import android.content.ContentResolver
import android.net.Uri
import request.RequestOptions
import util.ConfigurationUtils

internal class UriCacheKeyFactory : CacheKeyFactory<Uri> {
    override fun getCacheKey(input: Uri, size: RequestOptions): String {
        // Resource URIs get the current configuration appended to the key
        return if (input.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            "$input-${ConfigurationUtils.configurationKey(size.context.resources.configuration)}"
        } else {
            // Any other scheme uses the URI text alone as the key.
            input.toString()
        }
    }
}

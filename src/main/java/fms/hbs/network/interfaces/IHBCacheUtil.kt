/*
 * Declares a cache for JSON data keyed by organization and facility. Saving takes a JSON string,
 * target class and timestamp, and reads return typed objects. Helpers list the cache files and
 * parse timestamps from file names.
 */
package fms.hbs.network.interfaces

import android.content.Context

import java.io.File
import java.io.IOException
import java.util.Date

interface IHBCacheUtil {
    fun setContext(context: Context)
    fun isTimeExpired(epochTime: Long): Boolean

    @Throws(IOException::class)
    fun <T> saveHBDataInCache(
        jsonString: String,
        orgId: String,
        facilityId: String,
        clazz: Class<T>,
        timestamp: Date
    ): String?

    fun <T> getHBDataFromCache(orgId: String, facilityId: String, clazz: Class<T>): T?
    fun <T> getDataFromCacheFile(fileName: String, clazz: Class<T>): T?
    fun getTimeStampFromFileName(cacheFile: File, fileName: String): Long?
    fun getFilesFromCacheDir(): Array<File>?
}

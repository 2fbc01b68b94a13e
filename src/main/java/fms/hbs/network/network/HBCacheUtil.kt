package fms.hbs.network.network

import android.content.Context
import com.google.gson.Gson
import fms.hbs.network.interfaces.IHBCacheUtil
import fms.hbs.network.logs.Logger
import fms.hbs.network.model.HBIndoorClimateResp
import fms.hbs.network.model.HBOccupantResp
import fms.hbs.network.model.HBSpaceUtilizationResp
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Singleton utility for reading and writing HBS data to the on-device cache directory.
 *
 * Cache files are stored in the application's internal cache directory with
 * timestamp-embedded filenames, enabling freshness checks without a separate
 * metadata store. The expiration window is 30 minutes ([CACHE_EXPIRATION_TIME]).
 * Expired files are retained on disk but treated as cache misses.
 *
 * File naming convention: `<TYPE_PREFIX><orgId>_<facilityId>_<yyyyMMddHHmm>`
 * - `IN_`  — indoor climate data
 * - `SU_`  — space utilization data
 * - `OC_`  — occupant data
 *
 * Thread-safety: all file I/O is performed on the calling thread. Callers should
 * invoke [getHBDataFromCache] from a background coroutine or thread.
 */
internal object HBCacheUtil: IHBCacheUtil {

    /** Application context — set via [setContext] during SDK initialisation. */
    @Volatile
    lateinit var appContext: Context

    /** Cache entries older than this many minutes are treated as expired. */
    private const val CACHE_EXPIRATION_TIME = -30 // Minutes

    /** Formatter for the timestamp portion of cache filenames (yyyyMMddHHmm). */
    private val dateFormatter = SimpleDateFormat("yyyyMMddHHmm", Locale.US)

    /**
     * Reads and deserialises a single cache file into the type indicated by [clazz].
     *
     * Returns `null` if the file does not exist or its content is blank, so callers
     * can treat a missing file identically to an empty one.
     *
     * @param fileName Filename (without directory path) within the app cache directory.
     * @param clazz    Target class for Gson deserialisation.
     * @return Deserialised object of type [T], or `null` on cache miss.
     */
    override fun <T> getDataFromCacheFile(fileName: String, clazz: Class<T>): T? {
        val file = File(appContext.applicationContext.cacheDir, fileName)
        if(file.exists()) {
            val data = file.readText()
            // A file holding only whitespace is treated as a miss, the same as a missing file.
            if(data.trim().isNotEmpty()) {
                val gson = Gson()
                return gson.fromJson(data, clazz)
            }
        } else {
            Logger.d("Cache file not found!!")
        }

        return null
    }

    /**
     * Returns all files in the application cache directory, or `null` on failure.
     *
     * A `null` return indicates a `SecurityException` or that the cache directory
     * is not readable — callers should treat this as a cache miss.
     *
     * @return Array of [File] objects in the cache directory, or null if unavailable.
     */
    override fun getFilesFromCacheDir(): Array<File>? {
        try {
            val arrayFiles: Array<File>?
            val cacheDir = appContext.applicationContext.cacheDir

            // A missing or non-directory cache dir, or a null result from listFiles, all give
            // null, which the caller treats as no entries.
            if (cacheDir.isDirectory && cacheDir.exists()) {
                arrayFiles = try {
                    cacheDir.listFiles()
                } catch (e: SecurityException) {
                    Logger.e("Error reading cache data: $e")
                    return null
                }

                return arrayFiles ?: return null
            }
        }  catch (e: NullPointerException) {
            Logger.e("No data in cache $e")
            return null
        }

        return null
    }

    /**
     * Finds an unexpired cache entry for (org, facility, data-type) triple.
     *
     * Scans the cache directory for files that:
     * 1. Match the expected prefix for [clazz] (IN_, SU_, or OC_).
     * 2. Embed a parseable timestamp in their filename.
     *
     * From the candidates, takes the newest timestamp found and returns the
     * corresponding file's contents only if that timestamp is still within
     * 30 minutes of the current time.
     *
     * @param orgId      Organization ID that scopes the cache entry.
     * @param facilityId Facility ID that scopes the cache entry.
     * @param clazz      Response type — determines the file prefix and return type.
     * @return Deserialised object of type [T], or `null` on cache miss / expiry.
     */
    override fun <T> getHBDataFromCache(orgId: String, facilityId: String, clazz: Class<T>): T? {
        // Any other class gets an empty prefix, so the search uses "<orgId>_<facilityId>".
        // saveHBDataInCache writes the same unprefixed name for such classes, so they still
        // round-trip.
        val prefix = when (clazz) {
            HBIndoorClimateResp::class.java -> "IN_"
            HBSpaceUtilizationResp::class.java -> "SU_"
            HBOccupantResp::class.java -> "OC_"
            else -> ""
        }

        val cacheFilePrefix = "${prefix}${orgId}_${facilityId}"
        val cahedFiles = getFilesFromCacheDir()
        var latestFile: Long? = null
        val fileNames = mutableListOf<Long?>()

        cahedFiles?.forEach {
            if(it.name.startsWith(cacheFilePrefix)) {
                // The timestamp is only found when the prefix is followed directly by "_". For
                // example, a search for facility "fac9" skips "IN_org1_fac99_<stamp>" because the
                // parse returns null.
                latestFile =  getTimeStampFromFileName(it, cacheFilePrefix)
                latestFile?.let { timeStamp ->
                    fileNames.add(timeStamp)
                }
                }

        }

        Logger.d("Cached file list size ${fileNames.size}")

        if(fileNames.size == 0) {
            return null
        }

        fileNames.filterNotNull().maxOrNull()?.let { fileName ->
            // Only read the file while its timestamp is within the expiry window
            if(isTimeExpired(fileName)) {
                // Rebuilds the name as prefix + "_" + timestamp, the same layout that
                // saveHBDataInCache writes.
                return getDataFromCacheFile("${cacheFilePrefix}_${fileName}", clazz)
            }
            return null
        }

        return null
    }

    /**
     * Writes [jsonString] to a new cache file for the given parameters and timestamp.
     *
     * If a file with the same name already exists it is deleted and recreated.
     * The written file name includes the timestamp, which [getHBDataFromCache]
     * uses for its freshness check.
     *
     * @param jsonString  JSON-serialized response body to persist.
     * @param orgId       Organization ID used to scope the cache file.
     * @param facilityId  Facility ID used to scope the cache file.
     * @param clazz       Response type — determines the file prefix.
     * @param timestamp   Timestamp embedded in the filename to record write time.
     * @return The filename that was written, or `null` on I/O failure.
     */
    override fun <T> saveHBDataInCache(
        jsonString: String,
        orgId: String,
        facilityId: String,
        clazz: Class<T>,
        timestamp: Date)
    : String? {
        val timeStampString = dateFormatter.format(timestamp)

        // Names have minute resolution, so two saves of the same type in the same minute target
        // one file. That is why an existing file is deleted first.
        val fileName = when (clazz) {
            HBIndoorClimateResp::class.java -> "IN_${orgId}_${facilityId}_${timeStampString}"
            HBSpaceUtilizationResp::class.java -> "SU_${orgId}_${facilityId}_${timeStampString}"
            HBOccupantResp::class.java -> "OC_${orgId}_${facilityId}_${timeStampString}"
            else -> "${orgId}_${facilityId}_${timeStampString}"
        }

        try {
            val file = File(appContext.applicationContext.cacheDir, fileName)
            try {
                if(file.exists()) {
                    file.delete()
                }
                // Delete or create failures are only logged. The canWrite check below decides
                // whether the save reports success.
                file.createNewFile()
            } catch (e: SecurityException) {
                Logger.e("Error while deleting/creation  cache $e")
            } catch (e: IOException) {
                Logger.e("Error while deleting/creation  cache $e")
            }
            if(file.canWrite()) {
                file.writeText(jsonString)
                return fileName
            } else {
                Logger.e("Unable to write to file")
                return null
            }
        } catch (e: NullPointerException) {
            Logger.e("error writing cache $e")
        }

        return null
    }

    /**
     * Extracts the yyyyMMddHHmm timestamp embedded in a cache filename.
     *
     * @param cacheFile The [File] object whose name is split to find the timestamp.
     * @param fileName  The prefix string that precedes the timestamp in the filename.
     * @return The timestamp as [Long], or `null` if it cannot be parsed.
     */
    override fun getTimeStampFromFileName(cacheFile: File, fileName: String): Long? {
        // For example, splitting "SU_o_f_<stamp>" on "SU_o_f_" gives ["", "<stamp>"]. Size 1 means
        // the separator was not found.
        val splitArrayList = cacheFile.name.split("${fileName}_")
        if(splitArrayList.size > 1) {
            try {
                // toLongOrNull returns null instead of throwing, so a non-numeric suffix yields
                // null.
                return splitArrayList[1].toLongOrNull()
            } catch (e: NumberFormatException) {
                Logger.e("Unable to read data from cache.. : $e")
            }
        }

        return null
    }

    /**
     * Returns `true` if the given timestamp is still within the cache validity window.
     *
     * Compares [epochTime] against a UTC time that is 30 minutes
     * in the past. A file whose embedded timestamp is at or after that threshold is
     * considered unexpired.
     *
     * @param epochTime Timestamp parsed from a cache filename via [getTimeStampFromFileName].
     * @return `true` if the file is still fresh, `false` if it has expired.
     */
    override fun isTimeExpired(epochTime: Long): Boolean {
        // The value comes from a numeric filename suffix. A number that is not a valid
        // yyyyMMddHHmm makes parse throw ParseException, and a null result makes `!!` throw.
        val dateTaken = dateFormatter.parse(epochTime.toString())!!

        val utcDateTime = Calendar.getInstance()
        utcDateTime.timeZone = TimeZone.getTimeZone("UTC")
        // CACHE_EXPIRATION_TIME is negative, so this moves the threshold 30 minutes into the past.
        utcDateTime.add(Calendar.MINUTE, CACHE_EXPIRATION_TIME)

        // The boundary is inclusive. A stamp written at 12:10 is fresh at 12:40 (threshold 12:10)
        // and stale at 12:41 (threshold 12:11).
        return dateTaken >= utcDateTime.time
    }

    /**
     * Stores the application context used to locate the device cache directory.
     *
     * @param context Any [Context] from the host application; only the application
     *                context is retained internally.
     */
    override fun setContext(context: Context) {
        appContext = context.applicationContext
    }
}

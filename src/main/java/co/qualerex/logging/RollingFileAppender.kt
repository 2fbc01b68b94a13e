/*
 * Extends the log4j rolling file appender so that log files live under a configured root
 * directory, with the root and file names expanded from placeholders, and old dated logs pruned
 * whenever a file is opened. A call to setFile first resolves the root via ensureRootDirExists. It
 * then calls createNewFile, which expands the name, creates the file, groups every file under the
 * root by the date in its path and deletes the oldest groups beyond maxDays. The resolved path
 * then goes to the parent's setFile. hasErred latches the first root-directory failure so that
 * later calls stop early. setApplication must run before any internal, external or resource
 * placeholder is expanded, because context is lateinit.
 */
package co.qualerex.logging

import android.app.Application
import android.content.Context
import com.google.common.io.Files

import java.io.File
import java.io.IOException
import java.io.Writer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Properties

import org.apache.log4j.helpers.LogLog

class RollingFileAppender : org.apache.log4j.RollingFileAppender(), ApplicationAware {

    /**
     * May hold placeholders that substVars expands; a null or empty value is reported as an error
     * and latches hasErred.
     */
    var rootDir: String? = null
    /**
     * Counts distinct dates found in file paths, not calendar days: with 7 dates present and
     * maxDays 5, the 2 oldest dates are removed.
     */
    var maxDays = 5

    /**
     * Only the first date-like run in a file's absolute path is used, so the root directory's own
     * path is searched as well.
     */
    private val dateRegex = "(\\d\\d\\d\\d-\\d\\d-\\d\\d)".toRegex()

    private var hasErred = false

    private lateinit var context: Context

    private var rootDirFile: File? = null
    private var logFile: File? = null
    private var configuredFileName: String? = null

    @Throws(IOException::class)
    private fun createNewFile(): File? {

        // Reports the problem and returns null, which makes setFile return without opening
        // anything.
        val rootDirFile = this.rootDirFile ?: return errorHandler.error("rootDirFile is still null!").let { null }

        // The configured fileName is expanded here; the fileName passed to setFile is not used.
        // The configured name is kept on first use, since super.setFile replaces fileName with the
        // resolved path.
        val namePattern = configuredFileName ?: fileName.also { configuredFileName = it }
        // For example, "$d{yyyy-MM-dd}/app.log" becomes a folder named after today's date with
        // app.log inside it.
        val actualFileName = substVars(namePattern, null)
        val newFile = File(rootDirFile, actualFileName)

        // Parent directories are needed because the expanded name can contain date subfolders.
        Files.createParentDirs(newFile)
        newFile.createNewFile()

        // walk all of the files
        val files = rootDirFile
                .walkTopDown()

        // group them by date
        val datedLogs: MutableMap<String, MutableList<File?>> = mutableMapOf()

        // The new file already exists at this point, so it is counted under today's date and its
        // folder is never empty when the walk reaches it.
        files.forEach { file ->
            if (file.isDirectory) {
                deleteDirIfEmpty(file)
            }

            if (file.isFile) {
                var singleRegexValue =
                    dateRegex.find(file.absolutePath)?.groupValues?.getOrNull(1)

                if (singleRegexValue != null) {
                    LogLog.debug("Found file with date ${singleRegexValue}: ${file}")

                    datedLogs.getOrPut(singleRegexValue) { mutableListOf() }
                        .add(file)
                } else {
                    // Any file without a date anywhere in its path is removed, not only log files.
                    LogLog.warn("File ${file} does not match standard format - deleting...")
                    file.delete()
                }
            }
        }

        // A zero or negative count means there are no more than maxDays dates, so nothing is
        // pruned.
        val excessCount = datedLogs.size - this.maxDays
        LogLog.debug("excessDays=${excessCount}")

        if (excessCount <= 0) {
            return newFile
        }

        // Dates in yyyy-MM-dd form sort lexically in chronological order, so take() picks the
        // oldest ones.
        datedLogs.keys
            .sortedBy { it }
            .take(excessCount)
            .forEach { date ->

                val datedFiles = datedLogs[date]
                LogLog.debug("Delete logs :: date=${date}, filesForDate=${datedFiles}")

                datedFiles?.forEach { toDelete ->
                    toDelete!!.delete()
                    // Removes folders that this deletion has left empty.
                    toDelete.parentFile?.let { deleteDirIfEmpty(it) }
                }
            }

        return newFile
    }

    private fun deleteDirIfEmpty(file: File) {
        if (!file.isDirectory) return

        // A null listing is treated as empty, so the delete is still attempted.
        if (file.listFiles().orEmpty().isEmpty()) {
            file.delete()
        }
    }

    /**
     * Succeeds once and is then cached in rootDirFile; any failure is permanent because of
     * hasErred.
     */
    private fun ensureRootDirExists(): Boolean {
        // hard fail if we're already erred and double-check rootDirFile
        if (hasErred) {
            return false
        }

        if (rootDirFile != null) {
            return true
        }

        // ensure root dir is not null/empty
        val fileName = rootDir
        if (fileName == null || fileName.isEmpty()) {
            this.errorHandler.error("Root directory not set for appender with name [$name].")
            hasErred = true
            return false
        }

        try {
            // substVars can throw IllegalArgumentException on a malformed placeholder; it is
            // caught below.
            val rootDirCandidate = File(substVars(fileName, null))
            
            if (!rootDirCandidate.exists()) {
                // it doesn't yet exist, so we should create the directory
                if (!rootDirCandidate.mkdirs()) {
                    this.errorHandler.error(
                        "Unable to access/create root logging directory at ${rootDirCandidate} for appender with name [$name]."
                    )
                    hasErred = true
                    return false
                }
            }

            rootDirFile = rootDirCandidate
            return true
        } catch (ex: Exception) {
            hasErred = true
            errorHandler.error("Error while ensuring root directory exists/accessible", ex, 0)
            return false
        }
    }

    /**
     * The key is a SimpleDateFormat pattern, applied to the current time.
     */
    private fun getKeyAsDate(key: String): String {
        val formatter = SimpleDateFormat(key)
        val date: Date = Date()
        return formatter.format(date)
    }

    private fun getKeyAsExternalDir(key: String): String {
        // Returns null when shared storage is unavailable; this is reported and the placeholder
        // expands to nothing.
        val fileDir: File? = context.getExternalFilesDir(key)
        if (fileDir == null) {
            this.errorHandler.error("Failed to get external debug directory file.")
            return ""
        }

        return fileDir.toString()
    }

    private fun getKeyAsInternalDir(key: String): String {
        val fileDir: File = File(context.filesDir, key)
        fileDir.mkdirs()
        return fileDir.toString()
    }

    private fun getKeyAsResource(key: String): String {
        return BaseAndroidAppender.getResource(context, key)?.toString().orEmpty()
    }

    /**
     * Plain ${key} takes a system property first and then props, and the result is expanded again.
     * $type{key} dispatches on a case-insensitive type, so "$internal{logs}/a.log" becomes the app
     * files directory plus "/logs/a.log".
     */
    private fun substVars(value: String, props: Properties?): String {
        val sb: StringBuilder = StringBuilder()
        var i = 0
        var n: Int
        var queryIdx = 0
        var queryEnd = 0
        var key: String

        while (true) {
            n = value.indexOf('$', i)
            if (n != -1) {
                val rangeValue = value.substring(i, n)
                sb.append(rangeValue)

                queryIdx = value.indexOf('{', n)
                queryEnd = value.indexOf('}', n)

                when {
                    queryIdx == -1 -> throw IllegalArgumentException("\"${value}\" has no opening brace. Var % pos at position $n.")
                    queryEnd == -1 -> throw IllegalArgumentException("\"${value}\" has no closing brace. Opening brace at position $queryIdx.")
                    else -> {
                        key = value.substring(queryIdx + 1, queryEnd)
                        if (queryIdx - n == 1) {
                            val directComputedValue = System.getProperty(key) ?: props?.getProperty(key)
                            if (directComputedValue != null) {
                                sb.append(substVars(directComputedValue, props))
                            }
                        } else {
                            val substitutionType = value.substring(n + 1, queryIdx).lowercase(Locale.US)

                            when (substitutionType) {
                                "d" -> sb.append(getKeyAsDate(key))
                                "external" -> sb.append(getKeyAsExternalDir(key))
                                "internal" -> sb.append(getKeyAsInternalDir(key))
                                "r" -> sb.append(getKeyAsResource(key))
                                else -> throw IllegalArgumentException("\"${value}\" has unknown type [${substitutionType}].")
                            }
                        }
                        // Scanning resumes after the closing brace, so the literal text that
                        // follows is copied on the next pass.
                        i = queryEnd + 1
                    }
                }
            } else {
                break
            }
        }

        // nothing substituted, hand back the original value
        if (i == 0) {
            return value
        }

        val substValue = value.substring(i, value.length)
        sb.append(substValue)

        return sb.toString()
    }

    override fun activateOptions() {
        // Skipping the parent's activation leaves no file open when the root directory cannot be
        // used.
        if (!ensureRootDirExists()) {
            return
        }

        return super.activateOptions()
    }

    override fun checkEntryConditions(): Boolean {
        // log4j checks this before each append, so returning false drops events while the root is
        // unusable.
        if (!ensureRootDirExists()) {
            return false
        }

        return super.checkEntryConditions()
    }

    override fun setApplication(application: Application) {
        this.context = application
    }

    @Throws(IOException::class)
    @Synchronized
    override fun setFile(fileName: String, append: Boolean, bufferedIO: Boolean, bufferSize: Int) {
        if (this.hasErred) {
            return
        }

        if (!ensureRootDirExists()) {
            return
        }

        val logFile = createNewFile() ?: return
        this.logFile = logFile

        // The parent stores this resolved path in fileName, which is why createNewFile keeps the
        // pattern in configuredFileName.
        return super.setFile(logFile.toString(), append, bufferedIO, bufferSize)
    }

    override fun setQWForFiles(writer: Writer) {
        // Wraps every writer the parent opens, using this appender's errorHandler.
        this.qw = AsyncCountingQuietWriter(writer, errorHandler)
    }
}

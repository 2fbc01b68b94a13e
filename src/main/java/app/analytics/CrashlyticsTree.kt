package app.analytics

import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import timber.log.Timber

/**
 * Timber tree that logs all messages at or above [minPriority]
 * to Firebase Crashlytics, and stores the logs for use in crash reports.
 *
 * It also records throwables (e.g. from Timber.e(exception)) that pass [shouldReport] via:
 * - [FirebaseCrashlytics.recordException] to track non-fatal issues
 */
class CrashlyticsTree @AssistedInject constructor(
    private val crashlytics: FirebaseCrashlytics,
    @Assisted private val minPriority: Int,
) : Timber.Tree() {
    @AssistedFactory
    interface Factory {
        fun create(minPriority: Int): CrashlyticsTree
    }

    override fun log(
        priority: Int,
        tag: String?,
        message: String,
        t: Throwable?
    ) {
        // Anything below minPriority is dropped entirely: neither logged nor recorded.
        if (priority < minPriority) {
            return
        }

        // Record and log all messages, even if no error is sent to the crash reporting tool
        crashlytics.log(message)

        // Record exceptions that were not filtered
        t?.takeIf { it.shouldReport() }?.let {
            // Filtered throwables still leave their message in the log above.
            crashlytics.recordException(it)
        }
    }
}

/*
 * Log4j appender that writes each formatted logging event to the Crashlytics log and records an
 * attached throwable as a non-fatal exception when shouldReport accepts it. The Crashlytics
 * instance is injected through a Hilt entry point. A default pattern layout is set at activation
 * if none was configured.
 */
package co.qualerex.firebase

import android.app.Application
import app.analytics.shouldReport
import co.qualerex.logging.SineAndroidAppender
import com.google.firebase.crashlytics.FirebaseCrashlytics
import dagger.hilt.EntryPoints
import javax.inject.Inject
import org.apache.log4j.PatternLayout
import org.apache.log4j.helpers.LogLog
import org.apache.log4j.spi.LoggingEvent

class CrashlyticsAppender : SineAndroidAppender() {

    interface Injector {
        fun injectInto(appender: CrashlyticsAppender)
    }

    @Inject
    lateinit var firebaseCrashlytics: FirebaseCrashlytics

    override fun inject(application: Application) {
        EntryPoints.get(application, Injector::class.java)
            .injectInto(this)
    }

    override fun activateOptions() {
        if (layout == null) {
            layout = PatternLayout("%p{1}/%c\ufe55 %m%n")
        }
        super.activateOptions()
    }

    override fun appendEvent(event: LoggingEvent) {
        // firebaseCrashlytics is lateinit, so injection has to happen before it is first read.
        ensureInjected()

        try {
            firebaseCrashlytics.log(layout.format(event))
        } catch (e: Throwable) {
            // A logging failure only produces a warning, so exception recording below still runs.
            LogLog.warn("Failed to log crashlytics message", e)
        }

        // Only throwables accepted by the filter are recorded as exceptions
        event.throwableInformation?.throwable?.let { throwable ->
            if (throwable.shouldReport()) {
                firebaseCrashlytics.recordException(throwable)
            }
        }
    }
}

package co.qualerex.logging

import android.app.Application
import co.qualerex.bugfender.BugfenderAppender
import co.qualerex.firebase.CrashlyticsAppender
import org.apache.log4j.Level
import org.apache.log4j.LogManager
import remotelog.RemoteLog

/**
 * Configures log4j at the app's start (the first ordered startup task): each line goes to logcat,
 * to a file a day under the app's files (the last five days kept), to the remote log, from which
 * "send logs" delivers the recent lines, and to Crashlytics.
 */
object LogConfiguration {
    fun configure(application: Application) {
        RemoteLog.init(application)
        val root = LogManager.getRootLogger()
        root.removeAllAppenders()
        root.level = Level.DEBUG
        val file = RollingFileAppender().apply {
            name = "file"
            rootDir = "\$internal{logs}"
            file = "\$d{yyyy-MM-dd}/app.log"
            layout = PatternLayoutExt().apply { conversionPattern = "%d{ISO8601} %P-%T %p{1}/%c: %m%n" }
        }
        for (appender in listOf(LogCatAppender(), file, BugfenderAppender(), CrashlyticsAppender())) {
            (appender as ApplicationAware).setApplication(application)
            appender.activateOptions()
            root.addAppender(appender)
        }
    }
}

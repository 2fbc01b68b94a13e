package co.qualerex.logging

import android.app.Application
import android.content.Context
import org.apache.log4j.AppenderSkeleton
import org.apache.log4j.Layout
import org.apache.log4j.spi.LoggingEvent

/**
 * Base of the app's log4j appenders: holds the Application the log configuration hands over, and
 * passes an event on to [appendEvent] only when [checkCanAppend] lets it through.
 */
abstract class BaseAndroidAppender : AppenderSkeleton(), ApplicationAware {

    protected lateinit var mApplication: Application

    override fun setApplication(application: Application) {
        mApplication = application
    }

    override fun append(event: LoggingEvent) {
        if (checkCanAppend(event)) {
            appendEvent(event)
        }
    }

    protected abstract fun appendEvent(event: LoggingEvent)

    protected open fun checkCanAppend(event: LoggingEvent): Boolean {
        if (closed) {
            errorHandler.error("Not allowed to write to a closed appender [$name].")
            return false
        }
        if (layout == null) {
            errorHandler.error("No layout set for the appender named [$name].")
            return false
        }
        return true
    }

    override fun requiresLayout(): Boolean = true

    override fun close() {
        closed = true
    }

    companion object {
        val NEW_LINE: String = Layout.LINE_SEP

        /** The text of the app's resource named [key] ("name" or "type/name", a string by default), or null. */
        fun getResource(context: Context, key: String): CharSequence? {
            val id = context.resources.getIdentifier(key, "string", context.packageName)
            return if (id == 0) null else context.resources.getText(id)
        }
    }
}

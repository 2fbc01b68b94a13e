/*
 * A log4j appender that sends each event to the Android log through AndroidLog.log. The tag comes
 * from tagLayout and the message from layout, and activateOptions fills in a default for either
 * one if it is missing. checkCanAppend refuses events while there is no tag layout, and
 * appendEvent puts any stack trace lines after the message.
 */
package co.qualerex.logging

import org.apache.log4j.Layout
import org.apache.log4j.PatternLayout
import org.apache.log4j.helpers.LogLog
import org.apache.log4j.spi.LoggingEvent

internal class LogCatAppender : BaseAndroidAppender() {
    var tagLayout: Layout? = null

    override fun activateOptions() {
        if (layout == null) {
            layout = PatternLayout("%m%n")
            LogLog.warn("Layout not set for LogCatAppender $name, using default layout %m%n")
        }

        if (tagLayout == null) {
            tagLayout = PatternLayout("%c")
            LogLog.warn("Tag layout not set for LogCatAppender ${name}, using default tag layout %c")
        }

        // The defaults are filled in before the base activation runs, so it sees a layout that is
        // set.
        super.activateOptions()
    }

    override fun appendEvent(event: LoggingEvent) {
        // Copied into a local because the property is a mutable var and cannot be smart-cast; a
        // null here logs an error and drops the event.
        val tagLayout = tagLayout ?: run {
            LogLog.error("Attempt to append event but tagLayout is null")
            return
        }
        val tag = tagLayout.format(event)

        val msg = layout.format(event)
        val priority = event.level.toInt()
        // An empty stack trace array counts as having none, so the plain message is logged.
        val throwableStringRepresentation = event.throwableStrRep?.takeIf { it.isNotEmpty() }

        if (throwableStringRepresentation == null) {
            AndroidLog.log(tag, msg, priority)
        } else {
            // Each trace line is added after the formatted message and followed by NEW_LINE, e.g.
            // "Failed" plus ["X: y", "\tat a.b"] gives "Failed", "X: y", NEW_LINE, "\tat a.b",
            // NEW_LINE.
            val buf = StringBuilder(msg)
            throwableStringRepresentation.forEach {
                buf.append(it)
                buf.append(NEW_LINE)
            }
            AndroidLog.log(tag, buf.toString(), priority)
        }
    }

    /**
     * Reports through errorHandler and refuses the event when tagLayout is null; otherwise the
     * base class checks decide.
     */
    override fun checkCanAppend(event: LoggingEvent): Boolean {
        return if (tagLayout == null) {
            errorHandler.error("No tag layout set for the appender named [$name].")
            false
        } else {
            super.checkCanAppend(event)
        }
    }
}

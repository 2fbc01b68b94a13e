/*
 * Forwards log4j events to RemoteLog. The message is the layout's output plus any throwable's
 * stack trace, the tag is the logger category, and the log4j level picks which RemoteLog call is
 * made.
 */
package co.qualerex.bugfender

import co.qualerex.logging.BaseAndroidAppender
import org.apache.log4j.Layout
import org.apache.log4j.Level
import org.apache.log4j.PatternLayout
import org.apache.log4j.spi.LoggingEvent
import remotelog.RemoteLog

class BugfenderAppender : BaseAndroidAppender() {
	private val tagLayout: Layout = PatternLayout("%c")

	override fun activateOptions() {
		// A bare "%m%n" layout is set before super.activateOptions() so the base class never sees
		// a null layout.
		if (layout == null) {
			layout = PatternLayout("%m%n")
		}
		super.activateOptions()
	}

	override fun appendEvent(event: LoggingEvent) {
		val message = buildString {
			append(layout.format(event))

			val throwableStr = event.throwableInformation?.throwable?.let { throwable ->
				throwable.stackTraceToString()
			}
			if (throwableStr != null) {
				append(throwableStr)
			}
		}
		val tag = tagLayout.format(event)
		// ALL is sent as info, and any level not listed here, such as OFF, makes no RemoteLog
		// call, so the event is dropped.
		when (event.level.toInt()) {
			Level.TRACE_INT -> RemoteLog.trace(tag, message)
			Level.DEBUG_INT -> RemoteLog.debug(tag, message)
			Level.INFO_INT, Level.ALL_INT -> RemoteLog.info(tag, message)
			Level.WARN_INT -> RemoteLog.warn(tag, message)
			Level.ERROR_INT -> RemoteLog.error(tag, message)
			Level.FATAL_INT -> RemoteLog.fatal(tag, message)
		}
	}
}

/*
 * A PatternLayout whose parser handles three conversion characters its own way and passes every
 * other character to the stock parser. %p prints the level name with TRACE shown as VERBOSE, cut
 * to the precision given in braces. %T prints the current thread id when the event is formatted.
 * %P prints a process id that is read once, when the pattern is parsed.
 */
package co.qualerex.logging

import org.apache.log4j.PatternLayout
import org.apache.log4j.helpers.FormattingInfo
import org.apache.log4j.helpers.PatternConverter
import org.apache.log4j.helpers.PatternParser
import org.apache.log4j.spi.LoggingEvent

internal class PatternLayoutExt : PatternLayout() {
    override fun createPatternParser(pattern: String): PatternParser {
        return PatternParserExt(pattern)
    }

    private class PatternParserExt(pattern: String) : PatternParser(pattern) {
        override fun finalizeConverter(c: Char) {
            // 'p' replaces the stock level converter; any character not matched here goes to the
            // stock parser.
            when (c) {
                'p' -> addConverter(
                    PriorityPatternConverter(formattingInfo, extractPrecisionOption())
                )
                'T' -> addConverter(
                    ThreadIdPatternConverter(formattingInfo)
                )
                'P' -> addConverter(
                    ProcessIdPatternConverter(formattingInfo, ProcessThreadIds.processId().toString())
                )
                else -> super.finalizeConverter(c)
            }
        }
    }

    private class PriorityPatternConverter(
        fi: FormattingInfo,
        val precision: Int,
    ) : PatternConverter(fi) {
        override fun convert(event: LoggingEvent): String {
            // Only TRACE is renamed, e.g. %p{1} gives "V" for TRACE and "W" for WARN, while a
            // precision of 0 or less keeps the whole name.
            val priority = event.level.toString().takeUnless { it == "TRACE" } ?: "VERBOSE"
            return if (precision > 0) {
                priority.take(precision)
            } else {
                priority
            }
        }
    }

    private class ThreadIdPatternConverter(fi: FormattingInfo) : PatternConverter(fi) {
        /**
         * Read from ProcessThreadIds on each call rather than from the event, so it reports the
         * thread doing the formatting.
         */
        override fun convert(event: LoggingEvent): String = ProcessThreadIds.threadId().toString()
    }

    /**
     * Holds the id string fixed when the parser built it, so every event gets the same text.
     */
    private class ProcessIdPatternConverter(
        fi: FormattingInfo,
        val mainThreadId: String,
    ) : PatternConverter(fi) {
        override fun convert(event: LoggingEvent): String = mainThreadId
    }
}

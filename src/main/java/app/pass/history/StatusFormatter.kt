/*
 * Turns approval statuses and instants into display text, using the system default time zone and
 * an injected clock. describeStatus maps each status variant to a string resource. It then formats
 * the variant's instant relative to today, inserts it into the message, and wraps the result as
 * styled text. formatInstant returns either that relative form or a plain date.
 */
package app.pass.history

import android.content.Context
import app.fonts.R as FontR
import app.res.R
import app.richtext.StyledText
import app.text.StatusTextDetail
import app.text.styledText
import app.typeface.createTypeface
import java.time.Clock
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

internal class StatusFormatter(
    private val context: Context,
    private val clock: Clock,
) {
    /**
     * The zone is read once, at construction, so a later change to the system zone does not affect
     * this instance.
     */
    private val zone = ZoneId.systemDefault()
    private val timeFormatter = DateTimeFormatter.ofLocalizedTime(FormatStyle.SHORT).withZone(zone)
    private val dateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withZone(zone)
    private val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withZone(zone)
    private val typeface = context.createTypeface(FontR.font.app_typeface)

    /**
     * Each variant carries only the instant shown in its message, and the when in describeStatus
     * must cover every variant.
     */
    sealed interface ApprovalStatus {
        data class Pending(val instant: Instant) : ApprovalStatus
        data class Active(val instant: Instant) : ApprovalStatus
        data class Expired(val instant: Instant) : ApprovalStatus
        data class Rejected(val instant: Instant) : ApprovalStatus
        data class AutoRejected(val instant: Instant) : ApprovalStatus
        data class CancelRequest(val instant: Instant) : ApprovalStatus
        data class CheckedIn(val instant: Instant) : ApprovalStatus
        data class CheckedOut(val instant: Instant) : ApprovalStatus
    }

    fun describeStatus(status: ApprovalStatus): StyledText {
        val (messageRes, instant) = when (status) {
            is ApprovalStatus.Pending -> R.string.status_pending to status.instant
            is ApprovalStatus.Active -> R.string.status_active to status.instant
            is ApprovalStatus.Expired -> R.string.status_expired to status.instant
            is ApprovalStatus.Rejected -> R.string.status_rejected to status.instant
            is ApprovalStatus.AutoRejected -> R.string.status_auto_rejected to status.instant
            is ApprovalStatus.CancelRequest -> R.string.status_cancel_requested to status.instant
            is ApprovalStatus.CheckedIn -> R.string.status_checked_in to status.instant
            is ApprovalStatus.CheckedOut -> R.string.status_checked_out to status.instant
        }
        val timeText = formatTimeOrDate(instant)
        val styledMessage = context.getString(messageRes, timeText)
        // The same timeText is used both inside the message and as the StatusTextDetail given to
        // styledText.
        return styledText(styledMessage, StatusTextDetail(timeText))
    }

    fun formatInstant(instant: Instant, relative: Boolean): String {
        return if (relative) {
            formatTimeOrDate(instant)
        } else {
            formatDate(instant)
        }
    }

    private fun formatTimeOrDate(instant: Instant): String {
        val time = LocalDateTime.ofInstant(instant, zone)
        val now = LocalDateTime.ofInstant(clock.instant(), zone)
        // Compares calendar dates in the zone. For example, 08:00 today gives a short time inside
        // the timestamp_time string, while 23:50 yesterday gives a medium-style date and time.
        return if (now.toLocalDate().isEqual(time.toLocalDate())) {
            context.getString(R.string.timestamp_time, timeFormatter.format(time))
        } else {
            dateTimeFormatter.format(time)
        }
    }

    private fun formatDate(instant: Instant): String {
        val time = LocalDateTime.ofInstant(instant, zone)
        return dateFormatter.format(time)
    }
}

/*
 * Renders one pass-history row: the visitor photo with a status badge, the visitor name, a
 * relative time label and a two-line title with the site highlighted. The pass status picks both
 * the title string resource and the badge drawable. A pending status returns before anything is
 * drawn. The time label is held in Compose state and recomputed by a LaunchedEffect keyed on the
 * status instant. The first refresh is timed to the next whole minute since that instant, and each
 * refresh after that comes 60 seconds later.
 */
package app.pass.history

import android.content.Context

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.icons.R as IconsR
import app.semantics.imageUrl
import app.semantics.itemId
import app.strings.R
import app.text.Highlight
import app.text.highlighted
import app.theme.AppTypography
import app.theme.TextSecondary
import app.theme.appShapes
import app.time.LocalClock

import co.qualerex.compose.async.PlaceholderStyle
import co.qualerex.compose.async.hideIfPlaceholder
import co.qualerex.compose.async.placeholder
import co.qualerex.hostapprovals.pending.PassType.CorePassType

import coil.compose.AsyncImage
import coil.request.ImageRequest

import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl

/**
 * Used for the placeholder, error and fallback slots of the image request, so a loading, failing
 * or null photo URL all show the same avatar.
 */
private val PhotoPlaceholder = IconsR.drawable.avatar_placeholder
private val PositiveBadge = IconsR.drawable.badge_positive
private val NegativeBadge = IconsR.drawable.badge_negative
/**
 * Typed Nothing? so it fits the Int? slot of the status pair. It makes statusImageRes null, and
 * the badge Image is then skipped.
 */
private val NoBadge: Nothing? = null

/**
 * For PassPending the composable returns early, so the row emits no UI at all. The remembered
 * formatter and the title resource are still read before that return.
 */
@Composable
fun HistoricalPassItem(
    id: String,
    visitorName: String,
    siteName: String,
    passPhotoPath: HttpUrl?,
    status: CorePassType.PassStatus,
    action: CorePassType.DetailsStatus?,
    onClick: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val clock = LocalClock.current
    // Rebuilt only when the clock's zone changes. The MEDIUM localized date it produces is used
    // only for instants at least 30 days old.
    val dateFormatter = remember(clock.zone) {
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withZone(clock.zone)
    }

    // The when has no else branch, so every status subtype needs a case here. Active, checked-out
    // and expired passes all share the "visited" title.
    val timeText = when (status) {
        is CorePassType.PassStatus.PassActive,
        is CorePassType.PassStatus.PassCheckedOut,
        is CorePassType.PassStatus.PassExpired -> R.string.pass_history_title_visited
        is CorePassType.PassStatus.PassRejected -> R.string.pass_history_title_rejected
        is CorePassType.PassStatus.PassCancelRequest -> R.string.pass_history_title_cancelled
        is CorePassType.PassStatus.PassAutoRejected -> R.string.pass_history_title_auto_rejected
        is CorePassType.PassStatus.PassPending -> R.string.pass_history_title_pending
    }

    // Status badge drawable (if any) and the moment the status refers to
    val statusAndTime: Pair<Int?, Instant> =
        when (status) {
            is CorePassType.PassStatus.PassActive ->
                PositiveBadge to status.instant
            is CorePassType.PassStatus.PassExpired ->
                when (action) {
                    is CorePassType.DetailsStatus.DetailsUnset ->
                        PositiveBadge to status.instant
                    is CorePassType.DetailsStatus.DetailsAccepted ->
                        PositiveBadge to status.instant
                    is CorePassType.DetailsStatus.DetailsRejected ->
                        NegativeBadge to status.instant
                    // An expired pass with no action is treated like unset or accepted and gets
                    // the positive badge. Only DetailsRejected turns an expired pass negative.
                    null ->
                        PositiveBadge to status.instant
                }
            is CorePassType.PassStatus.PassCheckedOut ->
                PositiveBadge to status.instant
            is CorePassType.PassStatus.PassRejected ->
                NegativeBadge to status.instant
            is CorePassType.PassStatus.PassPending ->
                return
            is CorePassType.PassStatus.PassCancelRequest ->
                NoBadge to status.instant
            is CorePassType.PassStatus.PassAutoRejected ->
                NoBadge to status.instant
        }

    val statusImageRes = statusAndTime.first
    val instant = statusAndTime.second

    // The title resource is formatted with siteName as its argument. Then both the lowercased
    // "sites" string and the site name are highlighted in it. The result is recomputed only when
    // the title resource or site name changes.
    val visitorNameAndDescription = remember(timeText, siteName) {
        val title = context.getString(timeText, siteName)
        val sitesTitle = context.getString(R.string.sites).lowercase()
        highlighted(title, listOf(Highlight(sitesTitle), Highlight(siteName)))
    }

    // Relative time label
    var timeLabel by remember(instant) {
        // Computed synchronously during composition so the first frame already shows a label. The
        // remember key resets it whenever the instant changes.
        mutableStateOf(
            formatTimeLabel(
                dateFormatter = dateFormatter,
                context = context,
                clock = clock,
                instant = instant,
            )
        )
    }

    // Refresh the label at the next full minute, then once a minute
    LaunchedEffect(instant) {
        // A null value marks the first pass of the loop, which tells secondsUntilNextUpdate to
        // align to a minute boundary rather than wait a flat 60 seconds.
        var delaySeconds: Long? = null
        while (true) {
            // For an instant 125 s ago, the first wait is 55 s, so the label refreshes at 180 s
            // just as the minutes count becomes 3. The loop is cancelled when the instant changes
            // or the item leaves composition.
            delaySeconds = secondsUntilNextUpdate(clock, instant, delaySeconds == null)
            delay(delaySeconds * 1000)
            // Formatting runs on the Default dispatcher. Assigning the result back writes the
            // state and recomposes the duration Text.
            timeLabel = withContext(Dispatchers.Default) {
                formatTimeLabel(
                    dateFormatter = dateFormatter,
                    context = context,
                    clock = clock,
                    instant = instant,
                )
            }
        }
    }

    // The merged semantics expose the item id on the whole row, and a click reports that same id
    // to onClick.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(appShapes.listItem)
            .background(Color.White)
            .clickable { onClick(id) }
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
            .semantics(mergeDescendants = true) { itemId = id },
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // Visitor photo with status badge
        Box {
            // A null passPhotoPath goes to the fallback drawable. The circular clip and 44 dp size
            // together with ContentScale.Crop fill the circle with the photo.
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(passPhotoPath)
                    .crossfade(true)
                    .placeholder(PhotoPlaceholder)
                    .error(PhotoPlaceholder)
                    .fallback(PhotoPlaceholder)
                    .build(),
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(44.dp)
                    .placeholder(PlaceholderStyle.circle)
                    .semantics(mergeDescendants = true) {
                        // Exposes the requested URL and a "photo" tag in semantics so the image
                        // can be found and checked by its source.
                        imageUrl = passPhotoPath
                        testTag = "photo"
                    },
                contentScale = ContentScale.Crop,
            )

            // painterResource is called only when a badge resource exists. The badge sits at the
            // bottom-start corner with a 1 dp white ring and is hidden while the placeholder is
            // shown.
            val badgePainter = statusImageRes?.let { painterResource(it) }
            if (badgePainter != null) {
                Image(
                    painter = badgePainter,
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .align(Alignment.BottomStart)
                        .border(BorderStroke(1.dp, Color.White), CircleShape)
                        .hideIfPlaceholder(),
                )
            }
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                // weight(1f) gives the name all width left over after the time label, so a long
                // name is ellipsized on one line instead of pushing the label out.
                Text(
                    text = visitorName,
                    modifier = Modifier
                        .placeholder(PlaceholderStyle.text)
                        .weight(1f)
                        .semantics(mergeDescendants = true) { testTag = "name" },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.label,
                )

                Text(
                    text = timeLabel,
                    modifier = Modifier
                        .placeholder(PlaceholderStyle.text)
                        .align(Alignment.CenterVertically)
                        .semantics(mergeDescendants = true) { testTag = "duration" },
                    color = TextSecondary,
                    style = AppTypography.caption,
                )
            }

            Text(
                text = visitorNameAndDescription,
                modifier = Modifier
                    .placeholder(PlaceholderStyle.text)
                    .semantics(mergeDescendants = true) { testTag = "title" },
                lineHeight = 19.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTypography.body,
            )
        }
    }
}

/**
 * Uses Kotlin's %, which keeps the dividend's sign. For an instant 10 s in the future, -10 % 60 =
 * -10, giving a first wait of 70 s. At exactly 120 s elapsed the wait is a full 60 s.
 */
private fun secondsUntilNextUpdate(clock: Clock, instant: Instant, isFirst: Boolean): Long {
    return if (isFirst) {
        val secondsInMinute = 60L
        secondsInMinute - secondsSince(instant, clock) % secondsInMinute
    } else {
        60L
    }
}

/**
 * Integer division truncates at each step. For example, 5400 s gives 90 minutes and 1 hour, which
 * falls in the hours branch as "1 hours ago"-style text. The date format takes over at 2,592,000
 * s, which is 30 days.
 */
private fun formatTimeLabel(
    dateFormatter: DateTimeFormatter,
    context: Context,
    clock: Clock,
    instant: Instant,
): String {
    val seconds = secondsSince(instant, clock)
    val minutes = seconds / 60
    val hours = minutes / 60
    val days = hours / 24
    return when {
        // Anything under 60 s, including a negative age for a future instant, gives the "just now"
        // text.
        hours < 1L -> if (minutes < 1L) {
            context.getString(R.string.time_just_now)
        } else {
            context.getString(R.string.time_minutes_ago, minutes)
        }
        hours < 24L -> context.getString(R.string.time_hours_ago, hours)
        days < 30L -> context.getString(R.string.time_days_ago, days)
        else -> dateFormatter.format(instant)
    }
}

/**
 * Duration.getSeconds floors negative durations because its nano part is never negative. An
 * instant 0.5 s in the future therefore yields -1.
 */
private fun secondsSince(instant: Instant, clock: Clock): Long {
    return Duration.between(instant, clock.instant()).seconds
}

/*
 * Renders one permit history row: an avatar with a status badge, the user's name, a relative
 * timestamp that keeps itself current, and a title with the workflow name highlighted.
 * HistoricalPermitItem takes the badge icon and instant from the permit status and builds the
 * first timestamp text with buildRelativeTime. A LaunchedEffect loop then waits for the time given
 * by computeRefreshDelay and rebuilds that text. Both helpers measure age through elapsedSeconds
 * against the Clock from LocalClock, so every shown time follows the composition's clock and zone.
 * Pending permits produce no row.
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
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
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
import app.res.ResourceIds
import clock.LocalClock
import co.qualerex.compose.semantics.identifier
import co.qualerex.compose.semantics.imageUrl
import co.qualerex.hostapprovals.pending.PassType
import coil.compose.AsyncImage
import coil.request.ImageRequest
import drawables.DrawableIds
import highlight.Highlight
import highlight.buildHighlightedString
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl
import placeholder.PlaceholderType
import placeholder.isPlaceholder
import placeholder.placeholder
import theme.AppTypography
import theme.appShapes
import theme.textSecondary

/**
 * One drawable serves as the placeholder, error and fallback image, so a loading, failing or null
 * imageUrl still shows an avatar.
 */
private val placeholderImageRes: Int = DrawableIds.avatarPlaceholder
private val approvedIconRes: Int = DrawableIds.statusApproved
private val deniedIconRes: Int = DrawableIds.statusDenied

@Composable
fun HistoricalPermitItem(
    id: String,
    userName: String,
    imageUrl: HttpUrl?,
    status: PassType.PermitType.PermitStatus,
    onViewResponseClick: (String, String) -> Unit,
    modifier: Modifier = Modifier,
    workflowName: String,
    companyName: String?
) {
    val context = LocalContext.current
    val clock = LocalClock.current
    val zone = clock.zone
    // Keyed on the zone, so the formatter is rebuilt only when the clock's zone changes. It is
    // used only for instants 30 days old or more.
    val formatter = remember(zone) {
        DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
            .withZone(zone)
    }

    // The status gives a pair of badge icon and instant. Expired and rejected share the denied
    // icon. Pending returns from the composable before anything is emitted, so no row and no
    // refresh effect exist for it.
    val timestampInfo = when (status) {
        is PassType.PermitType.PermitStatus.PermitApproved -> approvedIconRes to status.instant
        is PassType.PermitType.PermitStatus.PermitPending -> return
        is PassType.PermitType.PermitStatus.PermitExpired -> deniedIconRes to status.instant
        is PassType.PermitType.PermitStatus.PermitRejected -> deniedIconRes to status.instant
    }

    val titleRes = ResourceIds.permitWorkflowTitle
    // The localized title has workflowName inserted, and that same substring is marked as a
    // highlight. Only titleRes and workflowName are keys, so a context change alone does not
    // rebuild it.
    val statusTitle = remember(titleRes, workflowName) {
        buildHighlightedString(
            context.getString(titleRes, workflowName),
            listOf(Highlight(workflowName))
        )
    }
    val statusIcon = timestampInfo.first
    val instant = timestampInfo.second
    // Computed synchronously during composition so the first frame already shows a value. It
    // resets when the instant changes.
    var text by remember(instant) {
        mutableStateOf(buildRelativeTime(formatter, context, clock, instant))
    }

    // delaySeconds is null only on the first pass, so the first wait aligns to the next minute
    // boundary since the instant. Later waits are a flat 60 s. The loop ends only when the effect
    // is cancelled, either by leaving composition or by a new instant. delay takes milliseconds,
    // hence the multiplication by 1000.
    LaunchedEffect(instant) {
        var delaySeconds: Long? = null
        while (true) {
            delaySeconds = computeRefreshDelay(clock, instant, delaySeconds == null)
            delay(delaySeconds * 1000)
            // Formatting runs on Dispatchers.Default. The state write happens back in the effect's
            // own context.
            text = withContext(Dispatchers.Default) {
                buildRelativeTime(formatter, context, clock, instant)
            }
        }
    }

    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(appShapes.medium)
            .background(Color.White)
            .clickable {
                // A null companyName is passed as an empty string. The callback receives the
                // company first and the id second.
                onViewResponseClick(companyName ?: "", id)
            }
            .padding(start = 12.dp, top = 8.dp, end = 12.dp, bottom = 8.dp)
            .semantics(mergeDescendants = true) {
                identifier = id
            },
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Box {
            val coilRequest = ImageRequest.Builder(context)
                .data(imageUrl)
                .crossfade(true)
                .placeholder(placeholderImageRes)
                .error(placeholderImageRes)
                .fallback(placeholderImageRes)
                .build()

            AsyncImage(
                model = coilRequest,
                contentDescription = null,
                modifier = Modifier
                    .clip(CircleShape)
                    .size(44.dp)
                    .placeholder(PlaceholderType.Circle)
                    .semantics(mergeDescendants = true) {
                        this.imageUrl = imageUrl
                        testTag = "photo"
                    },
                contentScale = ContentScale.Crop
            )

            // Badge overlaps the avatar's bottom-end corner inside the Box, with a white circular
            // border. placeholderModifier hides it while placeholders show.
            Image(
                painter = painterResource(statusIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(16.dp)
                    .align(Alignment.BottomEnd)
                    .border(BorderStroke(1.dp, Color.White), CircleShape)
                    .placeholderModifier()
            )
        }

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the name all width left after the duration text, which keeps
                // its natural size, so only the name is ellipsized.
                Text(
                    text = userName,
                    modifier = Modifier
                        .placeholder(PlaceholderType.Text)
                        .weight(1f)
                        .semantics(mergeDescendants = true) {
                            testTag = "name"
                        },
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppTypography.subtitle
                )
                Text(
                    text = text,
                    modifier = Modifier
                        .placeholder(PlaceholderType.Text)
                        .align(Alignment.CenterVertically)
                        .semantics(mergeDescendants = true) {
                            testTag = "duration"
                        },
                    color = textSecondary,
                    style = AppTypography.caption
                )
            }
            Text(
                text = statusTitle,
                modifier = Modifier
                    .placeholder(PlaceholderType.Text)
                    .semantics(mergeDescendants = true) {
                        testTag = "title"
                    },
                lineHeight = 19.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTypography.body
            )
        }
    }
}

/**
 * composed is needed because isPlaceholder() is read during composition. Alpha 0 hides the content
 * but keeps its layout space, so the row does not shift.
 */
private fun Modifier.placeholderModifier(): Modifier {
    return this.composed {
        if (isPlaceholder()) {
            alpha(0.0f)
        } else this
    }
}

// The first wait lines up with the next full minute since the instant; later waits are a full minute.
private fun computeRefreshDelay(clock: Clock, instant: Instant, z: Boolean): Long {
    val sec = 60L
    return if (z) {
        // Example: 125 s elapsed gives 125 % 60 = 5, so the wait is 55 s and the text updates at
        // 180 s. At an exact multiple of 60 the wait is a full 60 s. If the instant is ahead of
        // the clock the remainder is negative: -10 s gives a 70 s wait.
        sec - elapsedSeconds(instant, clock) % sec
    } else sec
}

/**
 * Integer division truncates at each step. Example: 7,200 s gives 120 min, then 2 h, which selects
 * hoursAgo with 2. 30 days or more falls through to a medium localized date in the clock's zone. A
 * negative age, such as -3,000 s (-50 min), counts as under a minute and shows justNow.
 */
private fun buildRelativeTime(formatter: DateTimeFormatter, context: Context, clock: Clock, instant: Instant): String {
    val elapsedSec = elapsedSeconds(instant, clock)
    val elapsedMins = elapsedSec / 60L
    val elapsedHours = elapsedMins / 60L
    val elapsedDays = elapsedHours / 24L
    return when {
        elapsedHours < 1 -> if (elapsedMins < 1) context.getString(ResourceIds.justNow)
        else context.getString(ResourceIds.minutesAgo, elapsedMins)
        elapsedHours < 24 -> context.getString(ResourceIds.hoursAgo, elapsedHours)
        elapsedDays < 30 -> context.getString(ResourceIds.daysAgo, elapsedDays)
        else -> formatter.format(instant)
    }
}

private fun elapsedSeconds(instant: Instant, clock: Clock): Long {
    // Whole seconds only, with any nanoseconds dropped. The result is negative when the instant is
    // after the clock's current time.
    return Duration.between(instant, clock.instant()).seconds
}

/*
 * Renders one entry of the check-in history as a horizontal card: site icon on the left, then a
 * column with the site name above a row of visitor-type badge, check-in date and visit duration.
 * All inputs arrive already formatted, except the duration, which is turned into a localized
 * hours/minutes string here. The name, badge, date and duration text carry the shared placeholder
 * modifier, and the duration icon uses hideIfPlaceholder.
 */
package co.qualerex.mycheckinhistory

import accessibility.itemId
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import co.qualerex.R
import co.qualerex.checkin.VisitorTypeBadge
import co.qualerex.compose.async.PlaceholderDefaults
import co.qualerex.compose.async.hideIfPlaceholder
import co.qualerex.compose.async.placeholder
import co.qualerex.sites.SiteIcon
import okhttp3.HttpUrl
import theme.AppTypography
import java.time.Duration

@Composable
fun PassItem(
    id: String,
    siteName: String,
    siteImageUrl: HttpUrl?,
    checkedInDate: String,
    duration: Duration,
    visitorType: CheckInHistoryState.Pass.VisitorType,
    modifier: Modifier = Modifier
) {
    // toMinutes truncates, so a visit of 59 minutes 59 seconds counts as 59 minutes and takes the
    // minutes-only branch below.
    val durationMin = duration.toMinutes()
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(color = Color.White)
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 20.dp)
            .semantics(mergeDescendants = true) {
                itemId(id)
            }
    ) {
        SiteIcon(
            imageUrl = siteImageUrl,
            modifier = Modifier.size(44.dp)
        )
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Intrinsic max width sizes the name to its own text rather than the whole column;
            // names longer than two lines are cut with an ellipsis.
            Text(
                text = siteName,
                modifier = Modifier
                    .width(IntrinsicSize.Max)
                    .placeholder(PlaceholderDefaults.style),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = AppTypography.title
            )
            Spacer(Modifier.height(6.dp))
            Row(
                modifier = Modifier
                    .width(IntrinsicSize.Max),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A weight of 1 gives the badge whatever width is left after the date, icon and
                // duration.
                VisitorTypeBadge(
                    title = visitorType.label,
                    color = visitorType.type,
                    modifier = Modifier
                        .weight(1f)
                        .placeholder(PlaceholderDefaults.style)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = checkedInDate,
                    modifier = Modifier
                        .placeholder(PlaceholderDefaults.style),
                    maxLines = 1,
                    style = AppTypography.caption
                )
                Spacer(Modifier.width(8.dp))
                Image(
                    painter = painterResource(id = R.drawable.ic_duration),
                    contentDescription = null,
                    modifier = Modifier
                        .size(16.dp)
                        .hideIfPlaceholder()
                )
                Spacer(Modifier.width(4.dp))
                // Under an hour only minutes are shown, otherwise hours and remaining minutes
                val durationString = if (durationMin < 60) {
                    stringResource(R.string.pass_duration_minutes, durationMin)
                } else {
                    // For 135 minutes this passes 2 hours and 15 remaining minutes; exactly 60
                    // gives 1 and 0.
                    stringResource(R.string.pass_duration_hours_minutes, durationMin / 60, durationMin % 60)
                }
                Text(
                    text = durationString,
                    modifier = Modifier.placeholder(PlaceholderDefaults.style),
                    maxLines = 1,
                    style = AppTypography.caption
                )
            }
        }
    }
}

package co.qualerex.mycheckinhistory

import co.qualerex.api.Pass
import java.time.Duration
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import requirements.visitorTypeColor

private val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)

/** One pass of the history: where, when it started, how long it ran (to check-out, else to expiry), as which visitor type. */
internal fun toHistoryItem(pass: Pass) = CheckInHistoryState.Pass(
    id = pass.id,
    siteName = pass.siteDetailsResponse.name,
    siteImageUrl = (pass.siteDetailsResponse.squareLogoUrl ?: pass.siteDetailsResponse.logoUrl)?.toString()?.toHttpUrlOrNull(),
    checkedInDate = dateFormatter.format(pass.startDate),
    duration = Duration.between(pass.startDate, pass.endDate ?: pass.expiresDate),
    visitorType = CheckInHistoryState.Pass.VisitorType(
        visitorTypeColor(pass.visitorTypeDetailsResponse.colorName), pass.visitorTypeDetailsResponse.name),
)

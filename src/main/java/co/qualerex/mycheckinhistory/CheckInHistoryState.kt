/*
 * Holds what the history screen renders: the rows, a loading flag and the last load error.
 */
package co.qualerex.mycheckinhistory

import co.qualerex.domain.VisitorTypeColor
import java.time.Duration
import kotlinx.collections.immutable.ImmutableList
import okhttp3.HttpUrl

/** The check-in history: the user's passes, newest first (null until loaded). */
data class CheckInHistoryState(
    val items: ImmutableList<Pass>? = null,
    val isLoading: Boolean = true,
    val error: LoadError? = null,
) {
    /**
     * checkedInDate is already localized text, while duration stays a Duration for the screen to
     * format.
     */
    data class Pass(
        val id: String,
        val siteName: String,
        val siteImageUrl: HttpUrl?,
        val checkedInDate: String,
        val duration: Duration,
        val visitorType: VisitorType,
    ) {
        data class VisitorType(val type: VisitorTypeColor, val label: String)
    }

    /**
     * Keeps the exception so the screen can map it to a message.
     */
    data class LoadError(val exception: Exception)
}

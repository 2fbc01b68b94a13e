/*
 * Chooses between two empty-list notices depending on whether filteredCount is zero: a filtered
 * notice with a clear-filter link, or a plain notice saying there are no passes. Both variants
 * scroll vertically, are padded by 16 dp and carry distinct test tags, so UI tests can tell which
 * one is showing.
 */
package co.qualerex.rollcall

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.components.EmptyNoticeSlots
import j0.d_2
import theme.ColorValue
import theme.ThemeHolder
import ui.button.LinkButton
import ui.empty.EmptyNotice

private class EmptyNoticeContent(private val filteredCount: Int, private val onClear: () -> Unit) {
    @Composable
    fun content() {
        // Any nonzero filteredCount, negative values included, selects the filtered variant; only
        // exactly 0 falls through to the plain notice.
        if (filteredCount != 0) {
            EmptyNotice(
                EmptyNoticeSlots.Filtered.icon(),
                Modifier.verticalScroll(rememberScrollState()).padding(16.dp).testTag("emptyFilteredPassNotice"),
                EmptyNoticeSlots.Filtered.title(),
                EmptyNoticeSlots.Filtered.message(),
                {
                    // The link hands onClear straight through as its click handler, so what
                    // clearing does is decided entirely by the caller.
                    LinkButton(
                        text = stringResource(R.string.clear_filter),
                        onClick = onClear,
                        modifier = d_2.a(Modifier, ThemeHolder.current().accent()).testTag("clearFilterButton"),
                        fontSize = 14.sp,
                        color = ColorValue.getContentColor(),
                        disabledColor = ColorValue.getDisabledContentColor(),
                    )
                },
            )
        } else {
            // The plain variant passes only an icon, a message and a modifier, with no action
            // content.
            EmptyNotice(
                R.drawable.ic_empty_passes,
                message = stringResource(R.string.no_passes_notice),
                modifier = Modifier.verticalScroll(rememberScrollState()).padding(16.dp).testTag("emptyPassNotice"),
            )
        }
    }
}

/*
 * Compose screen for filing a diagnostic logs report: the user picks the date of an issue in a
 * platform date picker, picks one issue type from a radio list, then taps send. All form state is
 * passed in, and every change goes out through a callback. The screen itself only remembers the
 * snackbar host. Once the caller sets the submitted flag, a side effect builds a
 * DiagnosticLogsReport with the localized issue label and passes it to onSubmitted. Dates are
 * formatted and converted in the zone of the clock from LocalClock, so the shown date and the
 * picked date use the same zone.
 */
package co.qualerex.geofencetroubleshooting.diagnosticlogs

import android.app.DatePickerDialog
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Divider
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import button.AppButton
import app.time.LocalClock
import co.qualerex.compose.button.Style
import co.qualerex.compose.snackbar.SnackbarType
import co.qualerex.geofencetroubleshooting.diagnosticlogs.DiagnosticLogsState.IssueType
import dates.currentDate
import dates.toInstant
import diagnostics.DiagnosticLogsReport
import loading.LoadingOverlay
import res.R
import scaffold.AppScaffold
import app.snackbar.Snackbar as ShowSnackbar
import snackbar.resolveText
import strings.resolveString
import theme.AppTypography
import theme.DividerColor
import theme.InactiveColor
import theme.OnActionColor
import theme.SelectedColor
import theme.TextActionColor
import theme.TextColor
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Stateless form. A null issueDate shows a prompt, a null issueType leaves every radio unselected,
 * and the send button depends only on isSubmitEnabled. A non-null error shows an error snackbar
 * until it is dismissed.
 */
@Composable
fun DiagnosticLogsScreen(
    issueDate: Instant?,
    siteName: String,
    description: String?,
    issueType: IssueType?,
    isSubmitEnabled: Boolean,
    isSubmitted: Boolean,
    isSubmitting: Boolean,
    error: DiagnosticLogsState.Error?,
    onUpClick: () -> Unit,
    onIssueTypeChange: (IssueType) -> Unit,
    onIssueDateChange: (Instant) -> Unit,
    onSubmit: () -> Unit,
    onSubmitted: (DiagnosticLogsReport) -> Unit,
    onErrorDismiss: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val clock = LocalClock.current
    // The zone is needed because an Instant has no calendar fields of its own. Without withZone,
    // formatting the Instant would fail with an unsupported-field error. The text depends on the
    // device locale, for example "Mar 5, 2024" in a US English locale.
    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withZone(clock.zone)
    // Remembered so that the same host survives recomposition. It is shared by the scaffold, which
    // displays snackbars, and by ShowSnackbar below, which posts to it.
    val snackbarHostState =
        remember { SnackbarHostState() }

    // Hands the issue on while the submitted flag is set and all details are present.
    SideEffect {
        // SideEffect runs after every successful composition, so this fires again on each
        // recomposition while the flag stays set. The label is turned into text through the
        // context at this point, so the report carries words rather than a resource id.
        if (isSubmitted && description != null && issueType != null) {
            onSubmitted(
                DiagnosticLogsReport(
                    siteName,
                    resolveString(context, issueType.issueTypeLabelRes()),
                    description
                )
            )
        }
    }


    AppScaffold(
        { Text(text = stringResource(R.string.diagnostic_logs)) },
        modifier.fillMaxSize(),
        onUpClick,
        snackbarHostState,
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // Weight makes the list take the remaining height, which keeps the divider and send
            // button pinned below it.
            LazyColumn(modifier = Modifier.weight(1f)) {
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }

                item {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = stringResource(R.string.date_of_issue),
                            modifier = Modifier.padding(start = 16.dp).weight(1f),
                            style = AppTypography.heading.copy(fontSize = 16.sp)
                        )

                        // When no date is set, this is null, so the placeholder text is shown in
                        // the action color instead of the normal text color.
                        val formattedIssueDate = issueDate?.let { dateFormatter.format(it) }
                        Text(
                            text = formattedIssueDate ?: stringResource(R.string.select_a_date),
                            modifier =
                                Modifier
                                    .clickable {
                                        // The picked date is not stored here. It goes back to the
                                        // caller, and the new text appears only after the caller
                                        // passes a new issueDate.
                                        onDateClick(context, clock) { onIssueDateChange(it) }
                                    }
                                    .padding(16.dp),
                            color =
                                if (issueDate != null) {
                                    TextColor
                                } else {
                                    TextActionColor
                                },
                            style = AppTypography.body
                        )
                    }

                    Divider(
                        modifier =
                            Modifier.padding(horizontal = 16.dp),
                        color = DividerColor
                    )

                    Spacer(modifier = Modifier.height(16.dp))
                }

                // Makes one row per enum constant, in declaration order.
                itemsIndexed(IssueType.values()) { index, item ->
                    IssueTypeItem(item, issueType, { onIssueTypeChange(item) })

                    // Rows are separated by dividers, and a spacer follows the last row. With
                    // three types, indices 0 and 1 get a divider and index 2 gets the spacer.
                    if (index < IssueType.values().size - 1) {
                        Divider(
                            modifier = Modifier.padding(horizontal = 16.dp),
                            color = DividerColor
                        )
                    } else {
                        Spacer(modifier = Modifier.height(16.dp))
                    }
                }
            }

            Divider(modifier = Modifier.fillMaxWidth(), color = DividerColor)

            Box(
                modifier =
                    Modifier
                        .padding(
                            start = 16.dp,
                            top = 9.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        )
                        .fillMaxWidth()
            ) {
                AppButton(
                    text = stringResource(R.string.send),
                    onClick = onSubmit,
                    modifier = Modifier.fillMaxWidth(),
                    style = Style.Wide,
                    backgroundColor = TextActionColor,
                    contentColor = OnActionColor,
                    enabled = isSubmitEnabled,
                )
            }
        }

        // Drawn after the column in the scaffold content, so it sits on top of the form while
        // isSubmitting is true.
        LoadingOverlay(isSubmitting)

        // The snackbar stays in the composition while error is non-null. Dismissal is reported
        // through onErrorDismiss, so the caller is the one that clears the error.
        if (error != null) {
            ShowSnackbar(
                resolveText(error.message),
                SnackbarType.Error,
                snackbarHostState = snackbarHostState,
                onDismiss = onErrorDismiss
            )
        }
    }
}

/**
 * A row counts as selected when its type equals selectedType. Both the whole row and the radio
 * button call the same callback, so tapping either one selects the type.
 */
@Composable
private fun IssueTypeItem(
    type: IssueType,
    selectedType: IssueType?,
    onTypeSelected: () -> Unit
) {
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = 56.dp)
                .selectable(selected = type == selectedType, onClick = { onTypeSelected() })
                .padding(horizontal = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(
            selected = type == selectedType,
            onClick = { onTypeSelected() },
            modifier = Modifier.size(20.dp),
            colors =
                RadioButtonDefaults.colors(
                    selectedColor = SelectedColor,
                    unselectedColor = InactiveColor,
                    disabledSelectedColor = InactiveColor,
                    disabledUnselectedColor = InactiveColor
                )
        )

        Text(
            text = stringResource(type.issueTypeLabelRes()),
            style = AppTypography.listItem
        )
    }
}

/**
 * Opens a date picker that starts on today's date according to the given clock. The chosen day is
 * passed on as an Instant built in the clock's zone, the same zone the screen's formatter uses.
 */
private fun onDateClick(context: Context, clock: Clock, onDateSelected: (Instant) -> Unit) {
    val date = currentDate(clock)
    val dialog = DatePickerDialog(
        context,
        { _, year, month, dayOfMonth ->
            // DatePicker months are zero-based.
            val selectedDate = LocalDate.of(year, month + 1, dayOfMonth)
            // The same zone as the formatter, so the stored Instant formats back to the picked
            // day.
            onDateSelected(toInstant(selectedDate, clock.zone))
        },
        date.year,
        date.monthValue - 1,
        date.dayOfMonth
    )
    // Caps the picker at the instant toInstant gives for today, so later days cannot be picked.
    // maxDate is set before show so the limit is in place when the dialog opens.
    dialog.datePicker.maxDate = toInstant(date, clock.zone).toEpochMilli()
    dialog.show()
}

/*
 * Draws two rows of three selectable reminder options, each row built from a fixed list that pairs
 * an option with its label string resource. The group keeps its own selection state, seeded from
 * the selected argument and brought back in step by an effect whenever that argument changes. A
 * tap writes the option to local state first, then reports it through the callback. Each option is
 * a one-line Text of equal width whose background color animates between the selected and
 * unselected colors.
 */
package ui.composables

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.R
import co.qualerex.localsettings.LocalSettings.ReminderOption
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.persistentListOf
import theme.AppShapes
import theme.OptionBackground
import theme.OptionTextColor
import theme.SelectedOptionBackground
import typography.AppPlatformTextStyle

/**
 * Each pair links an option to its label resource, and list order sets the left-to-right order in
 * the first row.
 */
private val primaryOptions: PersistentList<Pair<ReminderOption, Int>> = persistentListOf(
    ReminderOption.Primary1 to R.string.reminder_minus_24,
    ReminderOption.Primary2 to R.string.reminder_minus_2,
    ReminderOption.Primary3 to R.string.reminder_minus_30
)
/**
 * Options for the second row, in the same shape as primaryOptions.
 */
private val secondaryOptions: PersistentList<Pair<ReminderOption, Int>> = persistentListOf(
    ReminderOption.Secondary1 to R.string.reminder_plus_2,
    ReminderOption.Secondary2 to R.string.reminder_plus_24,
    ReminderOption.Secondary3 to R.string.reminder_plus_5
)

@Composable
fun InvitationReminderOptionsGroup(selected: ReminderOption?, onOptionSelected: (ReminderOption) -> Unit, modifier: Modifier = Modifier) {
    // remember keeps this state across recompositions, so only the first selected value seeds it.
    // Later changes arrive through the effect below. A null value leaves every item unselected.
    val state = remember { mutableStateOf(selected) }
    // Keeps the local selection in step with the value passed in from outside
    LaunchedEffect(selected) {
        // The comparison skips a needless write when the local state already matches, for example
        // when the caller passes back the option that a tap just set.
        if (state.option() != selected) state.write(selected)
    }

    Column(
        modifier = modifier.fillMaxWidth().background(Color.White),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // An item is highlighted only when its option equals the local state, so one tap moves
            // the highlight across both rows.
            for ((option, labelRes) in primaryOptions) {
                Item(
                    text = stringResource(labelRes),
                    selected = state.option() == option,
                    onClick = {
                        state.write(option)
                        onOptionSelected(option)
                    }
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            for ((option, labelRes) in secondaryOptions) {
                Item(
                    text = stringResource(labelRes),
                    selected = state.option() == option,
                    onClick = {
                        state.write(option)
                        onOptionSelected(option)
                    }
                )
            }
        }
    }
}

/**
 * Reading value during composition subscribes the group to changes, so each write here triggers
 * recomposition of the items.
 */
private fun MutableState<ReminderOption?>.write(value: ReminderOption?) { this.value = value }

private fun MutableState<ReminderOption?>.option(): ReminderOption? = value

@Composable
private fun RowScope.Item(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // The animated State's value moves toward the target color over several frames. Reading it
    // here recomposes the item on each step of the animation.
    val backgroundColor = animateColorAsState(if (selected) SelectedOptionBackground else OptionBackground).resolve()
    Text(
        text = text,
        modifier = modifier
            .weight(1f)
            .clip(AppShapes.large)
            .background(backgroundColor)
            // Tapping the already selected option does nothing
            .selectable(selected = selected, onClick = { if (!selected) onClick() })
            .padding(horizontal = 16.dp, vertical = 10.dp)
            .semantics(mergeDescendants = true) { contentDescription = text },
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            color = if (selected) Color.White else OptionTextColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Normal,
            lineHeight = 24.sp,
            platformStyle = AppPlatformTextStyle
        )
    )
}

/**
 * Reads the animated color's current value, matching option() for the selection state.
 */
private fun State<Color>.resolve(): Color = value

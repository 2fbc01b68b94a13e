package settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import co.qualerex.R
import theme.ActiveColor
import theme.AppTypography
import theme.InactiveColor

/**
 * A setting with its state, On or Off. With [onClick] the row can be tapped (to open the setting
 * or ask for the permission); [showWarning] marks a setting that still needs the user.
 */
@Composable
fun StatusRow(
    textRes: Int,
    isOn: Boolean,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    showWarning: Boolean = false,
    color: Color = if (isOn) ActiveColor else InactiveColor,
) {
    val rowModifier = if (onClick != null) modifier.clickable(onClick = onClick) else modifier
    Row(
        rowModifier.fillMaxWidth().heightIn(min = 48.dp).padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(stringResource(textRes), Modifier.weight(1f), style = AppTypography.body)
        Text(
            (if (showWarning) "! " else "") + stringResource(if (isOn) R.string.geofence_status_on else R.string.geofence_status_off),
            color = color,
            style = AppTypography.body,
        )
    }
}

/** A setting whose state is a text, such as the reasons a feature can't run. */
@Composable
fun StatusTextRow(textRes: Int, text: String, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp)) {
        Text(stringResource(textRes), Modifier.weight(1f), style = AppTypography.body)
        Text(text, Modifier.weight(1f), color = InactiveColor, style = AppTypography.body)
    }
}

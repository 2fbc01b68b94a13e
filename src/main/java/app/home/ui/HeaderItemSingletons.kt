/*
 * Holds composable lambdas for the header as object properties, so each lambda is created once and
 * the same instance is handed out on every use.
 */
package app.home.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import icons.IconResources
import placeholder.isPlaceholder
import app.res.ResourceIds
import sampletext.headerTitleText
import theme.HeaderTextStyles

/** Composable lambdas shared by the header item. */
object HeaderItemSingletons {
    /**
     * HeaderItem uses this as the Surface content of its optional button, and the label text comes
     * from a string resource.
     */
    val headerTitleLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(ResourceIds.headerButtonLabel),
            // Hidden while a placeholder is shown
            modifier = Modifier.padding(8.dp).composed { if (isPlaceholder()) alpha(0f) else this },
            style = HeaderTextStyles.labelStyle(),
        )
    }
    /**
     * Renders a HeaderItem with generated title text and an icon, but with no button.
     */
    val headerIconLambda: @Composable () -> Unit = {
        HeaderItem(text = headerTitleText(2), iconRes = IconResources.headerActionIcon)
    }
}

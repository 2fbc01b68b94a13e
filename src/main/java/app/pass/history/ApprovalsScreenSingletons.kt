/*
 * Holds two composable lambdas for the approvals screen: one passes the approvals title string to
 * s0_2.c, and the other shows an empty-state notice with an icon, title and message inside a
 * scrollable box padded by 16 dp.
 */
package app.pass.history

import F0.u_2
import U.s0_2
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.res.ResourceIds
import icons.IconIds
import notice.EmptyNotice

/**
 * As object fields, each lambda is created once and the same instance is reused by every caller.
 */
internal object ApprovalsScreenSingletons {
    internal val textLambda: @Composable () -> Unit = {
        s0_2.c(stringResource(ResourceIds.approvalsTitle))
    }

    internal val columnLambda: @Composable () -> Unit = {
        Box(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .padding(16.dp)
                .semantics(mergeDescendants = true) {
                    // mergeDescendants joins the notice's texts into one accessibility node; u_2.O
                    // receives this semantics scope and the emptyNotice string.
                    u_2.O(this, "emptyNotice")
                },
            contentAlignment = Alignment.a.o()
        ) {
            EmptyNotice(
                icon = IconIds.emptyNotice,
                title = stringResource(ResourceIds.emptyNoticeTitle),
                message = stringResource(ResourceIds.emptyNoticeMessage)
            )
        }
    }
}

/*
 * Renders a scrollable list of pass documents below a top bar and passes taps back to the caller.
 * PassDocumentsScreen wraps a LazyColumn in the app scaffold. The column takes the scaffold's
 * inner padding, so its rows start below the bar, and it emits one DocumentItem per document. Each
 * row only forwards its click, so navigation and loading stay with the caller through
 * onDocumentClick and onUpClick. A null document list renders as an empty list.
 */
package co.qualerex.mypass.documents

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.mypass.R
import co.qualerex.mypass.TopAppBar
import co.qualerex.mypass.documents.PassDocumentsState.Document
import scaffold.AppScaffold as Scaffold
import kotlinx.collections.immutable.ImmutableList
import theme.AppShapes
import theme.OnSurfaceColor
import theme.SurfaceColor
import typography.defaultPlatformTextStyle

/**
 * Holds no state of its own, so its output depends only on its parameters; visitorTypeColor is
 * used only by the top bar.
 */
@Composable
fun PassDocumentsScreen(
    documents: ImmutableList<Document>?,
    visitorTypeColor: VisitorTypeColor,
    onDocumentClick: (Document) -> Unit,
    onUpClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = stringResource(id = R.string.kh_mypass_myinfo),
                visitorTypeColor = visitorTypeColor,
                onUpClick = onUpClick
            )
        }
    ) { innerPadding ->
        LazyColumn(
            modifier = Modifier
                .padding(innerPadding)
                .background(color = SurfaceColor)
                .fillMaxSize(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // orEmpty turns null into an empty list, so the column shows no rows. Null is the
            // default documents value in PassDocumentsState.
            val items = documents.orEmpty()
            // The index feeds the test tag, so the third document gets "documentItem:2". Tags
            // follow list position, not document identity, and with no key passed, items are also
            // tracked by position.
            itemsIndexed(
                items = items
            ) { index, item ->
                DocumentItem(
                    name = item.name,
                    onClick = { onDocumentClick(item) },
                    modifier = Modifier
                        .semantics(mergeDescendants = true) { testTag = "documentItem:$index" }
                )
            }
        }
    }
}

@Composable
private fun DocumentItem(
    name: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Order matters here: clip comes before clickable, so the tap ripple stays inside the rounded
    // shape. background comes after clip, so the white fill is rounded too. padding comes last, so
    // the 16dp inset lies inside the white, tappable area.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(AppShapes.medium)
            .clickable(onClick = onClick)
            .background(color = Color.White)
            .padding(16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the width left after the chevron and the 8dp gap, so a
        // long name wraps instead of pushing the icon out of the row.
        Text(
            text = name,
            modifier = Modifier
                .weight(1f)
                .semantics(mergeDescendants = true) { testTag = "title" },
            style = TextStyle(
                color = OnSurfaceColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Medium,
                platformStyle = defaultPlatformTextStyle()
            ),
        )

        // The chevron is decorative, so contentDescription is null; the row's merged semantics
        // already carry the document name for accessibility.
        Image(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = null,
        )
    }
}

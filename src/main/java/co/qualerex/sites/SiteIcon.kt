/*
 * Draws a site logo that Coil loads from an optional URL, with crossfade and rounded corners, and
 * shows a bundled fallback drawable both while loading and on error. siteIcon forwards to SiteIcon
 * with default corners.
 */
package co.qualerex.sites

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import co.qualerex.compose.semantics.imageUrl
import coil.compose.SubcomposeAsyncImage
import coil.compose.SubcomposeAsyncImageScope
import coil.request.ImageRequest
import design.R
import placeholder.PlaceholderStyle
import placeholder.autoPlaceholder
import theme.iconBackgroundColor

@Composable
fun SiteIcon(
    imageUrl: okhttp3.HttpUrl?,
    modifier: Modifier = Modifier,
    cornerSize: CornerSize = SiteIconDefaults.cornerSize,
) {
    // Modifier order matters here: the rounded clip comes before autoPlaceholder, so whatever the
    // placeholder draws is clipped too.
    SubcomposeAsyncImage(
        model = ImageRequest.Builder(LocalContext.current)
            .data(imageUrl)
            .crossfade(true)
            .build(),
        contentDescription = null,
        modifier = modifier
            .semantics {
                // Exposes the requested URL in semantics, null included, while contentDescription
                // stays null.
                this.imageUrl = imageUrl
            }
            .clip(RoundedCornerShape(cornerSize))
            .autoPlaceholder(
                placeholder = PlaceholderStyle.standard()
            ),
        loading = { Fallback() },
        error = { Fallback() }
    )
}

/**
 * Declared on the subcompose scope to reuse its contentDescription, which here is null.
 */
@Composable
private fun SubcomposeAsyncImageScope.Fallback() {
    // It has no clip of its own; the outer modifier's rounded clip shapes it.
    Image(
        painter = painterResource(R.drawable.site_fallback),
        contentDescription = contentDescription,
        modifier = Modifier.background(iconBackgroundColor),
    )
}

/** The form the site rows call. */
@Composable
fun siteIcon(siteLogoUrl: okhttp3.HttpUrl?, modifier: Modifier = Modifier) = SiteIcon(siteLogoUrl, modifier)

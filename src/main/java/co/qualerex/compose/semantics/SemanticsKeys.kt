/*
 * Declares typed Compose semantics properties for an identifier, an image URL, an image Uri and an
 * app bar button type. Each one is backed by a private key, so values are set and read only
 * through these extension properties.
 */
package co.qualerex.compose.semantics

import android.net.Uri
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import okhttp3.HttpUrl

private val idKey = SemanticsPropertyKey<String>("Identifier")
var SemanticsPropertyReceiver.identifier by idKey

private val imageKey = SemanticsPropertyKey<HttpUrl?>("ImageUrl")
var SemanticsPropertyReceiver.imageUrl by imageKey

private val imageUriKey = SemanticsPropertyKey<Uri?>("ImageUri")
var SemanticsPropertyReceiver.imageUri by imageUriKey

private val buttonKey = SemanticsPropertyKey<AppBarButtonType>("AppBarButton")
var SemanticsPropertyReceiver.appBarButton by buttonKey

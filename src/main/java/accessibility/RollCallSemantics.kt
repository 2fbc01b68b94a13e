package accessibility

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import okhttp3.HttpUrl

/** Which pass a roll-call row stands for, and the photo it shows, for accessibility services and tests. */
val PassIdKey = SemanticsPropertyKey<String>("PassId")

val ImageUrlKey = SemanticsPropertyKey<HttpUrl?>("ImageUrl")

fun SemanticsPropertyReceiver.mapPass(id: String) = set(PassIdKey, id)

fun SemanticsPropertyReceiver.mapImage(url: HttpUrl?) = set(ImageUrlKey, url)

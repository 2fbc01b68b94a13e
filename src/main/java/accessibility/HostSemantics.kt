package accessibility

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import okhttp3.HttpUrl

/** Which host a host row stands for, and the avatar it shows, for accessibility services and tests. */
val HostIdKey = SemanticsPropertyKey<String>("HostId")
var SemanticsPropertyReceiver.hostId by HostIdKey

val AvatarUrlKey = SemanticsPropertyKey<HttpUrl?>("AvatarUrl")
var SemanticsPropertyReceiver.avatarUrl by AvatarUrlKey

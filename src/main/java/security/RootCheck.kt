package security

import android.os.Build
import java.io.File

/**
 * Looks for the signs of a rooted device: an su binary on the usual paths, or a build signed with
 * test keys.
 */
class RootCheck {
    fun isRooted(): Boolean =
        Build.TAGS?.contains("test-keys") == true || SU_PATHS.any { File(it).exists() }

    private companion object {
        val SU_PATHS = listOf(
            "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/su/bin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk",
        )
    }
}

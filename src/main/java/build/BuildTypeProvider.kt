package build

import android.content.Context
import android.content.pm.ApplicationInfo
import co.qualerex.api.device.BuildType

/**
 * The build type of the installed app: a debuggable build is DEBUG, any other RELEASE.
 */
class BuildTypeProvider(private val context: Context) {
    fun current(): BuildType =
        if (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) BuildType.DEBUG
        else BuildType.RELEASE
}

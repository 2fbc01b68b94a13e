package co.qualerex

import co.qualerex.api.device.BuildType

/** What this build is: its type and version code. */
data class BuildInfo(val buildType: BuildType, val versionCode: Long)

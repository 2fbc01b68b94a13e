/*
 * Converts identity, app-update and build data into the profile tab's own types. Download progress
 * becomes a fraction: 25 of 100 bytes gives 0.25, and a total of zero or less gives 0 rather than
 * dividing by it.
 */
package co.qualerex.myprofile

import appupdate.UpdateState
import co.qualerex.BuildInfo
import co.qualerex.identity.CurrentUser

object ProfileMapper {
    /**
     * A field-for-field copy in which notificationSettings is always null and photo is copied as
     * is, even when it is empty.
     */
    fun toProfile(user: CurrentUser): MyProfileState.Profile = MyProfileState.Profile(
        firstName = user.firstName,
        lastName = user.lastName,
        email = user.email,
        isEmailVerified = user.isEmailVerified,
        mobile = user.mobile,
        isMobileVerified = user.isMobileVerified,
        company = user.company,
        photoUrl = user.photo,
        notificationSettings = null,
    )

    /** An error keeps the screen on "up to date": the update is offered again on the next check. */
    fun toUpdateState(state: UpdateState): MyProfileState.UpdateState = when (state) {
        UpdateState.UpToDate, is UpdateState.Error -> MyProfileState.UpdateState.UpToDate
        is UpdateState.Available -> MyProfileState.UpdateState.Available(
            when (state.updateType) {
                UpdateState.Available.UpdateType.Flexible -> MyProfileState.UpdateState.Available.UpdateType.Flexible
                UpdateState.Available.UpdateType.Immediate -> MyProfileState.UpdateState.Available.UpdateType.Immediate
            },
        )
        is UpdateState.Downloading -> MyProfileState.UpdateState.Downloading(
            if (state.totalBytes > 0) state.bytesDownloaded.toFloat() / state.totalBytes else 0f,
        )
        UpdateState.Downloaded -> MyProfileState.UpdateState.Downloaded
    }
}

object BuildInfoMapper {
    /**
     * Joins the version code with the lowercased build type name: code 42 with a type named
     * Release gives "42 (release)".
     */
    fun version(buildInfo: BuildInfo): String = "${buildInfo.versionCode} (${buildInfo.buildType.name.lowercase()})"
}

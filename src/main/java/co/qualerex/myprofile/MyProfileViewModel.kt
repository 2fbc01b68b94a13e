/*
 * Backs the profile screen by merging the signed-in user, the local invitation reminder and
 * whether access-control data is present into one state, and by tracking the in-app update state.
 * User actions such as deleting the account, logging out, sending a verification email or changing
 * notification settings run in coroutines: they set inProgress, call a service, and report the
 * outcome through one-off events. Profile changes are never written into state directly.
 * refreshProfile asks AuthService to reload the user, and the new user then arrives through the
 * combined user flow set up in init.
 */
package co.qualerex.myprofile

import android.content.Context
import app.logs.LogsSubmitterService
import co.qualerex.BaseViewModel2
import co.qualerex.BuildInfo
import co.qualerex.accesscontrol.AccessControlService
import co.qualerex.accesscontrol.accessControlValue
import co.qualerex.localsettings.LocalSettingsService
import co.qualerex.localsettings.LocalSettingsState
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateResult
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import appinfo.AppInfo
import co.qualerex.identity.CurrentUser as AccountInfo
import co.qualerex.identity.AuthService
import co.qualerex.identity.DeleteAccountResult
import co.qualerex.identity.NotificationSettingsUpdate
import co.qualerex.identity.UserProfileService
import logging.LoggerFactory
import appupdate.AppUpdateService
import appupdate.UpdateState
import kotlinx.coroutines.Job
import teams.TeamService

/**
 * The starting state holds only the app name, the app version and the build version. context and
 * buildInfo are read once here and are not kept.
 */
class MyProfileViewModel(
  context: Context,
  private val authService: AuthService,
  private val userProfileService: UserProfileService,
  private val logsSubmitterService: LogsSubmitterService,
  private val appUpdateService: AppUpdateService,
  accessControlService: AccessControlService,
  localSettingsService: LocalSettingsService,
  buildInfo: BuildInfo,
  private val teamService: TeamService,
) : BaseViewModel2<MyProfileState, MyProfileEvent>(
  MyProfileState(
    appInfo = MyProfileState.AppInfo(
      AppInfo.name(context),
      AppInfo.version(context),
      BuildInfoMapper.version(buildInfo)
    )
  )
) {
  private val logger = LoggerFactory.getInstance().getLogger(MyProfileViewModel::class.java.name)

  init {
    // A new Data is built whenever any of the three sources emits, once all of them have emitted.
    // The user flow drops nulls, so nothing reaches state until a user exists.
    // hasActiveOrPendingCredentials is true when accessControlValue returns non-null for the
    // access value.
    val profileFlow = combine(
      authService.userFlow().filterNotNull(),
      localSettingsService.settings().map { it.invitationReminder },
      accessControlService.access().map { accessControlValue(it) != null }
        // Emit a `false` to prevent the flow from being blocked, waiting for the "access control"
        // data to start being emitted.
        .onStart { emit(false) },
      ::Data
    )

    launch {
      // Data is a data class, so distinctUntilChanged compares the whole triple structurally and
      // an identical re-emission leaves state untouched. collectLatest abandons the block for an
      // older value when a newer one arrives.
      profileFlow.distinctUntilChanged().collectLatest {
        setState {
          copy(
            profile = ProfileMapper.toProfile(user = it.user),
            invitationReminder = it.invitationReminder,
            hasActiveOrPendingCredentials = it.hasActiveOrPendingCredentials
          )
        }
      }
    }

    launch {
      // Every distinct update state, errors included, is mapped into state. An Error is also
      // logged before the mapping.
      appUpdateService.updateState().distinctUntilChanged().collect {
        if (it is UpdateState.Error) {
          logger.error("Error loading In-app update state", it.error)
        }
        setState { copy(updateState = ProfileMapper.toUpdateState(it)) }
      }
    }
  }

  fun deleteAccount() {
    logger.debug { "deleteAccount" }
    // inProgress is set before launching, so the flag shows at once. Both the normal path and the
    // error path below clear it again.
    setState { copy(inProgress = true) }
    launch {
      try {
        val result = userProfileService.deleteAccount()

        setState { copy(inProgress = false) }

        // Success sends AccountDeleted, Failure sends DeleteAccountFailed, and a thrown exception
        // sends DeleteAccountError carrying it. A result equal to neither Success nor Failure
        // sends no event.
        if (result == DeleteAccountResult.Success)
          sendEvent(MyProfileEvent.AccountDeleted)
        if (result == DeleteAccountResult.Failure)
          sendEvent(DeleteAccountFailed)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error("Error deleting account", e)
        setState { copy(inProgress = false) }
        sendEvent(DeleteAccountError(e))
      }
    }
  }

  fun downloadUpdate(updateType: MyProfileState.UpdateState.Available.UpdateType) {
    logger.debug { "downloadUpdate: $updateType" }

    setState { copy(inProgress = true) }
    launch {
      try {
        // The screen's update-type enum is translated to the service's. Because the when is used
        // as an expression, a new screen value will not compile until it is mapped here.
        appUpdateService.startUpdate(
          when (updateType) {
            MyProfileState.UpdateState.Available.UpdateType.Flexible -> UpdateState.Available.UpdateType.Flexible
            MyProfileState.UpdateState.Available.UpdateType.Immediate -> UpdateState.Available.UpdateType.Immediate
          }
        )
        setState { copy(inProgress = false) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error("Error initiating in-app update", e)
        setState { copy(inProgress = false) }
        sendEvent(ErrorEvent(e))
      }
    }
  }

  fun installUpdate() {
    logger.debug { "installUpdate" }
    // Called directly, without launch or try, so any exception from install reaches the caller.
    appUpdateService.install()
  }

  private var teamsJob: Job? = null

  /** The user's teams fill the state's teams; a newer call replaces the earlier collection. */
  fun loadTeams() {
    logger.debug { "loadTeams" }
    teamsJob?.cancel()
    teamsJob = launch {
      try {
        teamService.teams().distinctUntilChanged().collect { teams ->
          setState { copy(teams = teams.map { MyProfileState.Team(it.id, it.name) }) }
        }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        // A failure ends the collection after logging it. No event is sent, and the teams already
        // in state stay as they were.
        logger.error("Error loading teams", e)
      }
    }
  }

  fun logout() {
    logger.debug { "logout" }
    setState { copy(inProgress = true) }
    launch {
      try {
        authService.logout()
        setState { copy(inProgress = false) }
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error("Error logging out", e)
        setState { copy(inProgress = false) }
        sendEvent(ErrorEvent(e))
      }
    }
  }

  /**
   * Both callbacks only reload the user; the updated profile then arrives through the combined
   * flow in init.
   */
  fun onMobileVerified() = refreshProfile()

  fun onPersonalDetailsUpdated() = refreshProfile()

  /** Back on the screen (the verification email's link followed elsewhere): an unverified address is read again. */
  fun onResumed() {
    // Only an explicit false triggers the reload. With no profile yet, profile?.isEmailVerified is
    // null and nothing happens.
    if (state.profile?.isEmailVerified == false) refreshProfile()
  }

  fun onPhotoUpdated(result: MyProfilePhotoUpdateResult) {
    logger.debug { "onPhotoUpdated: $result" }
    when (result) {
      // A deleted photo reloads the user just as a new photo does. Error forwards its exception as
      // an event, and any other result is ignored.
      MyProfilePhotoUpdateResult.PhotoUpdated, MyProfilePhotoUpdateResult.PhotoDeleted -> refreshProfile()
      is MyProfilePhotoUpdateResult.Error -> launch { sendEvent(ErrorEvent(result.exception)) }
      else -> Unit
    }
  }

  /** The user is read again; the profile follows through the user flow. */
  private fun refreshProfile() {
    launch {
      try {
        authService.refreshUser()
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error("Error refreshing the profile", e)
        sendEvent(ErrorEvent(e))
      }
    }
  }

  fun sendLogs() {
    logger.debug { "sendLogs" }
    launch {
      // LogsSubmitted is sent only after submitLogs returns. No inProgress flag surrounds this
      // call.
      logsSubmitterService.submitLogs()
      sendEvent(MyProfileEvent.LogsSubmitted)
    }
  }

  fun updateNotificationSettings(settings: MyProfileState.Profile.NotificationSettings) {
    logger.debug { "updateNotificationSettings: $settings" }

    launch {
      // The whole profile is snapshotted before the change, so a failure restores every profile
      // field to this snapshot, not only the notification settings. With no profile yet, the copy
      // below leaves profile null.
      val previousSettings = state.profile

      // Optimistically apply settings and then update on the backend
      setState { copy(profile = profile?.copy(notificationSettings = settings)) }

      try {
        userProfileService.updateNotificationSettings(
          NotificationSettingsUpdate(
            push = settings.push,
            email = settings.email,
            marketing = settings.marketing
          )
        )
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error("Error updating notification settings", e)
        // Revert to previous settings
        setState { copy(profile = previousSettings) }
        sendEvent(ErrorEvent(e))
      }
    }
  }

  fun verifyEmail() {
    logger.debug { "verifyEmail" }
    setState { copy(inProgress = true) }
    launch {
      try {
        // VerificationEmailSent follows only a send that returned without throwing. A later
        // confirmation of the address is picked up through onResumed.
        userProfileService.sendVerificationEmail()
        setState { copy(inProgress = false) }
        sendEvent(MyProfileEvent.VerificationEmailSent)
      } catch (e: CancellationException) {
        throw e
      } catch (e: Exception) {
        logger.error("Error requesting email verification", e)
        setState { copy(inProgress = false) }
        sendEvent(ErrorEvent(e))
      }
    }
  }

  /**
   * Combined value of the three profile sources. As a data class it gives the structural equality
   * that distinctUntilChanged in init relies on.
   */
  private data class Data(
    val user: AccountInfo,
    val invitationReminder: LocalSettingsState.InvitationReminder,
    val hasActiveOrPendingCredentials: Boolean
  )
}

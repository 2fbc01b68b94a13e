/*
 * Tracks whether the app holds the camera permission and drives the request flow for it. The state
 * lives in a BehaviorSubject mirrored into a MutableStateFlow, and it is recomputed at
 * construction, on every resumed activity through the registered lifecycle callbacks, and when a
 * permission result arrives. Screens start a request with a Request whose code later comes back to
 * handlePermissionResult, which records that the user has been asked. Only after that first ask
 * can the state move to DENIED or DENIED_PERMANENTLY, and only then is the rationale dialog shown.
 */
package co.qualerex

import android.app.Activity
import android.app.Application
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AlertDialog
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.flow.MutableStateFlow
import logging.Logger
import reactive.RelayFactory
import resources.R
import util.ActivityCallbacks
import util.registerActivityCallbacks

class CameraPermissions constructor(
  private val application: Application,
) : PermissionHelper(
  REQUIRED_PERMISSIONS
) {


  /**
   * Each Request pairs its own request code with the title and message used in the rationale
   * dialog for that use.
   */
  enum class Request(
    val requestCode: Int,
    val titleResId: Int,
    val messageResId: Int,
  ) {
    SCANNER(4041, R.string.permission_camera_title, R.string.permission_camera_message),
    PROFILE_IMAGE(4042, R.string.permission_camera_title, R.string.permission_camera_photo_message),
    DOCUMENT_UPLOAD(4043, R.string.permission_camera_title, R.string.permission_camera_document_message);

    companion object {
      /**
       * Reverse lookup from result code to Request, e.g. 4042 gives PROFILE_IMAGE; codes from
       * other callers miss here.
       */
      val requestCodes: Map<Int, Request> = Request.values().associateBy { it.requestCode }
    }
  }


  enum class State {
    GRANTED,
    DENIED,
    DENIED_PERMANENTLY,
  }


  companion object {
    private val REQUIRED_PERMISSIONS = arrayOf("android.permission.CAMERA")
  }


  private val logger = Logger(
    CameraPermissions::class.java.name
  )


  /**
   * Set by handlePermissionResult and never cleared; until then a missing permission is not
   * classified and no rationale is shown.
   */
  private var hasAskedOnce = false

  /**
   * Seeded with DENIED; init promotes it to GRANTED if the permission is already held.
   */
  private val stateSubject: BehaviorSubject<State> = RelayFactory.create(
    State.DENIED
  )

  private val stateFlow = MutableStateFlow(
    stateSubject.value!!
  )

  val state
    get() = stateSubject.value!!

  /**
   * Checks once at construction, then re-evaluates on each resumed activity so a permission
   * changed outside the app is picked up on return.
   */
  init {
    refreshState()
    registerActivityCallbacks(application, object : ActivityCallbacks {
      override fun onActivityResumed(activity: Activity) {
        updateFromActivity(activity)
      }
    })
  }


  fun isGranted(): Boolean {
    // Returns true while state is GRANTED without re-checking; otherwise re-checks and may
    // promote.
    return refreshState() == State.GRANTED
  }

  fun logState() {
    // Raw per-permission check results are logged beside the cached state so the two can be
    // compared.
    val permissionStates = permissions.map { permission ->
      checkSelfPermission(application, permission)
    }
    logger.info(
      """
                cameraPermissions: {
                  state: $state,
                  permissionStates: $permissionStates,
                }
            """.trimIndent()
    )
  }

  fun handlePermissionResult(
    activity: Activity,
    requestCode: Int,
    permissions: Array<String>,
    grantResults: IntArray,
    handler: (Boolean, Request) -> Unit,
  ) {
    // Result codes that match no Request are ignored, leaving hasAskedOnce and state untouched.
    val request = Request.requestCodes[requestCode] ?: return

    // Must be set before updateFromActivity, otherwise a refusal would leave the state unchanged
    // instead of recording DENIED or DENIED_PERMANENTLY.
    hasAskedOnce = true

    // The handler receives this fresh check of current grants; the grantResults array is only
    // logged.
    val backgroundGranted = isGranted()

    logger.debug(
      "onRequestPermissionsResult(requestCode=$requestCode, permissions=${permissions.contentToString()}, grantResults=${grantResults.contentToString()}) " +
        ":: backgroundGranted=$backgroundGranted"
    )

    updateFromActivity(activity)

    handler(backgroundGranted, request)
  }

  fun requestPermissions(
    fragment: Fragment,
    request: Request,
  ) {
    // The result arrives through the fragment, and it has to reach handlePermissionResult for
    // hasAskedOnce and the state to update.
    fragment.requestPermissions(permissions, request.requestCode)
  }

  fun requestWithRationale(
    fragment: Fragment,
    request: Request,
  ) {
    val activity = fragment.activity
    // A detached fragment has no activity to host the dialog, so the request is dropped with a
    // warning.
    if (activity == null) {
      logger.warn("Attempting to show permissions explanation but activity is null :: fragment=$fragment")
      return
    }

    showPermissionRationale(activity, fragment, request)
  }

  private fun showPermissionRationale(
    activity: Activity,
    fragment: Fragment?,
    request: Request,
  ) {
    if (!hasAskedOnce) {
      logger.warn("Attempting to show permissions explanation but have have not asked once yet")
      return
    }

    if (isGranted()) {
      logger.warn("Attempting to show permissions explanation but have all permissions already")
      return
    }

    val titleResId = request.titleResId
    val messageResId = request.messageResId

    // neverAsk holds when shouldShowRationale is false for every permission; the positive button
    // then opens app settings instead of asking again.
    val neverAsk = permissions.all { permission ->
      !shouldShowRationale(activity, permission)
    }
    val buttonTextId = if (neverAsk) R.string.settings else R.string.continue_
    AlertDialog.Builder(activity)
      .setTitle(titleResId)
      .setMessage(messageResId)
      .setPositiveButton(buttonTextId) { _, _ ->
        when {
          neverAsk -> openAppSettings(application)
          fragment != null && fragment.isAdded -> requestPermissions(fragment, request)
          else -> requestPermissions(activity, permissions, request.requestCode)
        }
      }
      .setNegativeButton(R.string.cancel, null)
      .setCancelable(false)
      .show()
  }

  private fun updateFromActivity(activity: Activity) {
    // Unlike refreshState this can demote GRANTED; if nothing is granted and the user was never
    // asked, the state is left as is.
    if (hasAllPermissions()) {
      updateState(State.GRANTED)
    } else if (hasAskedOnce) {
      if (isDenied(activity)) {
        updateState(State.DENIED_PERMANENTLY)
      } else {
        updateState(State.DENIED)
      }
    }
  }

  /**
   * Only ever promotes to GRANTED and never demotes, so a revocation is picked up only by
   * updateFromActivity.
   */
  private fun refreshState(): State {
    if (state != State.GRANTED) { // do not change state to granted if already granted
      if (hasAllPermissions()) {
        updateState(State.GRANTED)
      }
    }
    return state
  }

  private fun hasAllPermissions(): Boolean {
    return permissions.all { isPermissionGranted(application, it) }
  }

  /**
   * Emits only on an actual change, keeping the flow and the subject in step and sparing
   * subscribers repeated values.
   */
  private fun updateState(state: State): State {
    if (stateSubject.value != state) {
      stateFlow.value = state
      stateSubject.onNext(state)
    }
    return state
  }

  /**
   * Exposed as Observable so callers can observe states but not push them.
   */
  fun getStateSubject(): Observable<State> = stateSubject

  /**
   * When isDenied reports true the system prompt is skipped and app settings open; otherwise the
   * activity asks, with the result under request.requestCode.
   */
  fun requestPermissionsIfNeeded(activity: Activity, request: Request) {
    if (isDenied(activity)) {
      openAppSettings(application)
    } else {
      requestPermissions(activity, permissions, request.requestCode)
    }
  }
}

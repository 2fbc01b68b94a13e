/*
 * Shows the profile screen in Compose inside a fragment, feeding it view model state and one-shot
 * events and turning each user action into a navigation, an intent or a view model call. State
 * comes from viewModel.stateFlow, while events are collected into local Compose state that the
 * screen clears through a callback. Two nav controllers are in play: the fragment's own for team
 * selection, photo search and documents, and the host controller for the other destinations.
 * Fragment result listeners registered in onViewCreated carry results from those destinations back
 * into the view model or into further navigation.
 */
package co.qualerex.myprofile

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.getValue
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import appinfo.appVersionCode
import appinfo.appVersionName
import browser.BrowserMode
import browser.openUrl
import co.qualerex.myprofilephoto.MyProfilePhotoUpdateResult
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import logging.Logger
import navigation.findHostNavController
import app.profile.ui.MyProfileFragmentArgs
import profilenav.supportUrl
import resources.R

class MyProfileFragment : Hilt_MyProfileFragment() {

    /**
     * The view model is scoped to this fragment, so it lives as long as the fragment does.
     */
    private val viewModel by viewModels<MyProfileViewModel>()

    private val args by navArgs<MyProfileFragmentArgs>()

    /**
     * The logger is used only when opening an email app fails.
     */
    private val logger = Logger(MyProfileFragment::class.java.name)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first, so the view model hears about each return
        // to the foreground.
        viewModel.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        val myScheduleNavController = findHostNavController()
        // This is the grandparent fragment and may be null, which the listOfNotNull call further
        // down filters out.
        val myScheduleNavGraphController = requireParentFragment().parentFragment
        val context = requireContext()

        setContent {
            val viewState by viewModel.stateFlow.collectAsState()
            var event by remember { mutableStateOf<MyProfileEvent?>(null) }
            // LaunchedEffect(Unit) starts collecting once per composition. Each new event
            // overwrites the previous one, and the screen's clear callback resets it to null after
            // handling.
            LaunchedEffect(Unit) { viewModel.events.collect { event = it } }
            MyProfileScreen(
                viewState.profile,
                viewState.teams,
                viewState.updateState,
                viewState.inProgress,
                event,
                appVersionName(context),
                appVersionCode(context),
                {
                    // The destination answers under the "selectTeam" key, whose listener below
                    // opens team details on the host controller.
                    navController.navigate(MyProfileFragmentDirections.actionTeamSelection(it))
                },
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionTeamDetails(it))
                },
                viewModel::verifyEmail,
                { isMobileVerified ->
                    val directions = if (isMobileVerified) {
                        // Both branches pass the same request key, so the
                        // "my_profile_mobile_verified" listener fires whichever screen was opened.
                        MyProfileFragmentDirections.actionMobileVerified("my_profile_mobile_verified")
                    } else {
                        MyProfileFragmentDirections.actionVerifyMobile("my_profile_mobile_verified")
                    }
                    myScheduleNavController.navigate(directions)
                },
                {
                    // ACTION_MAIN with CATEGORY_APP_EMAIL opens an email app's main screen. If
                    // none is installed, startActivity throws, the error is logged, and the tap
                    // does nothing else.
                    try {
                        val intent = Intent(Intent.ACTION_MAIN)
                        intent.addCategory(Intent.CATEGORY_APP_EMAIL)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        logger.error(e, "No email app found.")
                    }
                },
                {
                    // The request key must match the "myProfileScreenPhotoUpdate" listener
                    // registered below, or the result is never seen.
                    navController.navigate(
                        MyProfileFragmentDirections.actionPhotoSearch("myProfileScreenPhotoUpdate"),
                    )
                },
                viewModel::downloadUpdate,
                viewModel::installUpdate,
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionEditProfile())
                },
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionPersonalDetails())
                },
                viewModel::loadTeams,
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionNotificationSettings())
                },
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionPrivacySettings())
                },
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionSuggestions())
                },
                {
                    openUrl(context, supportUrl(context), BrowserMode.CustomTab)
                },
                viewModel::sendLogs,
                {
                    context.startActivity(Intent(context, OssLicensesMenuActivity::class.java))
                },
                {
                    myScheduleNavController.navigate(MyProfileFragmentDirections.actionAbout())
                },
                {
                    // The share intent goes straight to startActivity without a chooser, using the
                    // fragment's own startActivity rather than the captured context.
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_app_subject))
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text))
                    startActivity(intent)
                },
                viewModel::logout,
                { event = null },
                onMyDocuments = { navController.navigate(MyProfileFragmentDirections.actionMyDocuments()) },
            )
        }
        // checkNotNull throws IllegalStateException if the bundle lacks a
        // MyProfilePhotoUpdateResult under "myProfilePhotoUpdateResult".
        setFragmentResultListener(
            "myProfileScreenPhotoUpdate",
        ) { _, bundle ->
            val result = checkNotNull(
                bundle.getParcelable<MyProfilePhotoUpdateResult>(
                    "myProfilePhotoUpdateResult",
                ),
            )
            viewModel.onPhotoUpdated(result = result)
        }
        // This listener expects the same parcelable under the same bundle key as the photo update
        // listener and forwards it identically, so a bundle without it throws.
        setFragmentResultListener(
            "REQUEST_KEY_DOCUMENT_PICKER_CANCELLED",
        ) { _, bundle ->
            val result = checkNotNull(
                bundle.getParcelable<MyProfilePhotoUpdateResult>(
                    "myProfilePhotoUpdateResult",
                ),
            )
            viewModel.onPhotoUpdated(result = result)
        }
        setFragmentResultListener(
            "selectTeam",
        ) { _, bundle ->
            val teamId = checkNotNull(bundle.getString("teamId"))
            // The team id is required; a missing "teamId" throws before navigation.
            val directions = MyProfileFragmentDirections.actionTeamDetails(
                teamId,
            )
            myScheduleNavController.navigate(directions)
        }
        // These results may be delivered to this fragment or to its grandparent.
        listOfNotNull(this, myScheduleNavGraphController).forEach {
            // Both keys only notify the view model; their bundles are ignored.
            it.setFragmentResultListener("my_profile_mobile_verified") { _, _ ->
                viewModel.onMobileVerified()
            }
            it.setFragmentResultListener("personalDetailsUpdated") { _, _ ->
                viewModel.onPersonalDetailsUpdated()
            }
        }
    }
}

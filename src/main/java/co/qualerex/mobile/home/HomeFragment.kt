package co.qualerex.mobile.home

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints

/** The Home tab's screen. */
class HomeFragment : Fragment() {

    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    private val viewModel: HomeViewModel by viewModels {
        viewModelFactory { initializer { component.homeViewModel() } }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()
        (view as ComposeView).setContent {
            val state by viewModel.stateFlow.collectAsState()
            HomeScreen(
                state,
                viewModel::refresh,
                { siteId -> navController.navigate(HomeDirections.siteDashboard(siteId)) },
                viewModel::requestNearbySitesPermissions,
                {
                    startActivity(
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", requireContext().packageName, null))
                    )
                },
                { navController.navigate(HomeDirections.toRoster()) },
                { navController.navigate(co.qualerex.R.id.myPass) },
                { navController.navigate(co.qualerex.R.id.upcomingInvites) },
                { navController.navigate(co.qualerex.R.id.my_sites) },
                { navController.navigate(co.qualerex.R.id.nearby_sites) },
                onHistoryClick = { navController.navigate(HomeDirections.toAttendance()) },
            )
        }
    }
}

/*
 * Shows one site's dashboard in Compose. The view model is keyed by the site id from the
 * navigation arguments. It supplies the site, the error and the widget list through stateFlow, and
 * the healthy-building results through scores. WidgetRow draws each widget: a button opens its
 * URL, a score widget shows loading, an indoor-climate index or no score, and a wayfinder offers
 * the map and the nearby screen. An Other error shows its mapped message with a retry that calls
 * refresh.
 */
package co.qualerex.sitedashboard

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.api.Widget
import dagger.hilt.EntryPoints
import scaffold.AppScaffold
import theme.OnSurfaceColor
import theme.SurfaceColor

/** A site's dashboard, opened from a site on the Home tab: the site and its widgets. */
class SiteDashboardFragment : Fragment() {

    /**
     * Looked up again on every access through requireContext, so it works only while the fragment
     * is attached.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * viewModels keeps one view model across configuration changes; the initializer runs only when
     * none exists yet, reading the site id from the fragment's arguments.
     */
    private val viewModel: SiteDashboardViewModel by viewModels {
        viewModelFactory {
            initializer { component.siteDashboardViewModelFactory().create(SiteDashboardFragmentArgs.fromBundle(requireArguments()).id) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent {
                // Both flows are collected as Compose state, so every new dashboard state or score
                // recomposes the content.
                val state by viewModel.stateFlow.collectAsState()
                val scores by viewModel.scores.collectAsState()
                AppScaffold(
                    title = { Text(state.site?.name.orEmpty()) },
                    onUpClick = { findNavController().navigateUp() },
                ) { padding ->
                    Column(
                        Modifier.padding(padding).background(SurfaceColor).fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // A null or empty address shows no line at all.
                        state.site?.address?.takeIf { it.isNotEmpty() }?.let { Text(it, color = OnSurfaceColor) }
                        (state.error as? SiteDashboardState.Error.Other)?.let { error ->
                            Text(component.errorMessageMapper().toMessage(error.exception), color = OnSurfaceColor)
                            // Retry reloads the site and widgets through refresh; scores already
                            // shown stay until new ones replace them.
                            TextButton(onClick = viewModel::refresh) { Text(stringResource(R.string.home_retry)) }
                        }
                        // scores[widget] is null for a widget that is not a score widget, and for
                        // a score widget whose fetch has not finished.
                        state.widgetData?.widgets?.forEach { widget -> WidgetRow(widget, scores[widget]) }
                    }
                }
            }
        }

    @Composable
    private fun WidgetRow(widget: Widget, score: Result<fms.hbs.network.model.HBOccupantData>?) {
        when (widget) {
            is Widget.Button -> TextButton(
                onClick = { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(widget.data.buttonUrl.toString()))) },
                modifier = Modifier.fillMaxWidth(),
            ) { Text(widget.data.buttonTitle) }
            is Widget.HealthyBuildingScore -> Column(Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.site_dashboard_healthy_building), color = OnSurfaceColor)
                // Null when the fetch failed, or when the occupant view carries no index.
                val index = score?.getOrNull()?.indoorClimateIndex?.data
                Text(
                    when {
                        // A null score means the fetch is still running. A failure Result falls
                        // through to "no score", just like a success without an index.
                        score == null -> stringResource(R.string.site_dashboard_loading)
                        index != null -> stringResource(R.string.site_dashboard_indoor_climate, index)
                        else -> stringResource(R.string.site_dashboard_no_score)
                    },
                    color = OnSurfaceColor,
                )
            }
            is Widget.PointrWayfinder -> Column(Modifier.fillMaxWidth()) {
                // Opens the map for the venue id the widget carries.
                TextButton(
                    onClick = { component.mapService().showMap(widget.data.pointrVenueId) },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.site_dashboard_wayfinder)) }
                // Adds the nearby screen over the whole activity content and puts it on the back
                // stack, so Back returns to this dashboard.
                TextButton(
                    onClick = {
                        requireActivity().supportFragmentManager.beginTransaction()
                            .add(android.R.id.content, nearby.NearbyFragment()).addToBackStack(null).commit()
                    },
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(R.string.nearby_title)) }
            }
            // Unknown widget kinds draw nothing.
            Widget.UnknownWidget -> Unit
        }
    }
}

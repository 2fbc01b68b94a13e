package co.qualerex.pointr

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.injection.SingletonComponent
import co.qualerex.R
import com.brabevel.core.map.views.PTRMapAnimationType
import com.brabevel.core.map.views.PTRMapWidgetFragment
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch

/**
 * A venue's indoor map: keeps the engine running while the screen is started, loads the venue's
 * site and then shows it in the SDK's map widget.
 */
class MapFragment : Fragment() {

    lateinit var pointrManager: PointrSession

    val venueId: String get() = requireArguments().getString(ARG_VENUE_ID)!!

    private lateinit var status: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EntryPoints.get(context.applicationContext, SingletonComponent::class.java).injectMapFragment(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(requireContext()).apply {
            id = R.id.indoor_map_container
            setBackgroundColor(Color.WHITE)
            isClickable = true
            addView(FrameLayout(context).apply { id = R.id.indoor_map_widget },
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            status = TextView(context).apply {
                id = R.id.indoor_map_status
                gravity = Gravity.CENTER
                setTextColor(Color.BLACK)
                text = getString(R.string.indoor_map_loading)
            }
            addView(status, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val directions = Button(context).apply {
                id = R.id.indoor_map_directions
                text = getString(R.string.indoor_map_directions)
                setOnClickListener { showDirections() }
            }
            addView(directions, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM or Gravity.END))
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { runCatching { pointrManager.keepAlive() } }
                try {
                    pointrManager.loadSite(venueId)
                    status.visibility = View.GONE
                    showMap()
                } catch (e: Exception) {
                    if (e is CancellationException && e !is TimeoutCancellationException) throw e
                    status.text = getString(R.string.indoor_map_failed, e.message.orEmpty())
                }
            }
        }
    }

    /** The SDK's map widget, showing the venue's site. */
    private fun showMap() {
        if (childFragmentManager.findFragmentById(R.id.indoor_map_widget) != null) return
        PTRMapWidgetFragment.newInstance().show(childFragmentManager, R.id.indoor_map_widget)
            .showSite(venueId, PTRMapAnimationType.standard) { error ->
                // the widget may answer off the main thread
                if (error != null) status.post {
                    status.visibility = View.VISIBLE
                    status.text = getString(R.string.indoor_map_failed, error)
                }
            }
    }

    private fun showDirections() {
        parentFragmentManager.beginTransaction().add(id, wayfinding.WayfindingFragment.newInstance(venueId)).addToBackStack(null).commit()
    }

    companion object {
        private const val ARG_VENUE_ID = "venueId"

        fun newInstance(venueId: String) = MapFragment().apply { arguments = bundleOf(ARG_VENUE_ID to venueId) }
    }
}

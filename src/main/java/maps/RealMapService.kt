/*
 * showMap returns at once and launches on the main dispatcher in the given scope. It waits for the
 * first activity from the currentActivity flow, then adds the provider's fragment over
 * android.R.id.content with a back-stack entry.
 */
package maps

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shows the provider's map screen in the current activity, on top of its content; back closes it.
 */
class RealMapService(
    context: Context,
    private val mapProvider: MapProvider,
    private val currentActivity: Flow<ComponentActivity>,
    private val scope: CoroutineScope,
) : MapService {

    override fun showMap(venueId: String) {
        scope.launch(Dispatchers.Main) {
            // Gives up silently if the activity in front is not a FragmentActivity, because only
            // that has a support fragment manager.
            val activity = currentActivity.first() as? FragmentActivity ?: return@launch
            activity.supportFragmentManager.beginTransaction()
                .add(android.R.id.content, mapProvider.mapFragment(venueId))
                .addToBackStack(null)
                .commit()
        }
    }
}

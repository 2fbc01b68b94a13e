/*
 * Gives the geofence troubleshooting screen its base behaviour. On attach it gets the
 * troubleshooting injector from the application's entry points and injects itself, cast to
 * GeofenceTroubleshootingFragment, so any other subclass fails that cast. Its view is a bare
 * ComposeView, which subclasses fill through composeWithContext once the view exists. Between
 * onStart and onStop it installs a prompt function on the singleton component's permission
 * service. A caller suspends in that function until the system permission dialog answers, and
 * onStop removes the function and answers any waiting caller with false.
 */
package co.qualerex.geofencetroubleshooting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import app.geofence.GeofenceTroubleshootingInjector
import app.injection.SingletonComponent
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Base of the geofence troubleshooting screen: the app component injects it when it attaches, its
 * view is a ComposeView, and while it is started it shows the system permission prompt for the
 * permission service.
 */
abstract class Hilt_GeofenceTroubleshootingFragment : Fragment() {
    /**
     * Looked up again on every read, so it needs an attached fragment, because requireContext
     * throws otherwise.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * The answer that the current prompt waits for. Each new prompt replaces it, and a result
     * completes whichever deferred is held at that moment.
     */
    private var permissionAnswer: CompletableDeferred<Boolean>? = null
    /**
     * Registered in a field initializer, so the registration happens before the fragment is
     * created, as the result API requires. The callback completes the held deferred with the
     * granted flag.
     */
    private val permissionPrompt =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { permissionAnswer?.complete(it) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        EntryPoints.get(context.applicationContext, GeofenceTroubleshootingInjector::class.java)
            .inject(this as GeofenceTroubleshootingFragment)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, not when
            // the view detaches from its window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    /**
     * Works only between onCreateView and onDestroyView, because requireView throws outside that
     * span.
     */
    protected fun composeWithContext(content: @Composable () -> Unit) {
        (requireView() as ComposeView).setContent(content)
    }

    override fun onStart() {
        super.onStart()
        // Switches to the main thread to store the deferred and launch the system dialog. It then
        // awaits the answer outside that block, so the caller resumes on its own dispatcher.
        component.permissionService().prompt = { permission ->
            val answer = CompletableDeferred<Boolean>()
            withContext(Dispatchers.Main) {
                permissionAnswer = answer
                permissionPrompt.launch(permission)
            }
            answer.await()
        }
    }

    override fun onStop() {
        component.permissionService().prompt = null
        // Releases any coroutine still suspended in the prompt. Completing a deferred that is
        // already completed has no effect, so an answer that has already arrived is kept.
        permissionAnswer?.complete(false)
        super.onStop()
    }
}

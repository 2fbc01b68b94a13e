/*
 * Inflates a toolbar-and-content overlay into a ConstraintLayout and keeps it in step with a
 * LoadingState flow. Separate collectors, launched in the receiver scope, each map the state to
 * one value, skip repeats with distinctUntilChanged, then update the toolbar, back handling,
 * content visibility, texts or background. The navigation icon and the back button both call
 * onCancel. The parent must sit inside a fragment whose view exists, because findFragment and
 * viewLifecycleOwner need one.
 */
package app.loading

import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.findFragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import app.binding.screens.ToolbarScreenBinding
import app.theme.ScrimColors
import app.views.layoutInflaterOf
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

fun kotlinx.coroutines.CoroutineScope.bindLoadingScrim(
    state: kotlinx.coroutines.flow.Flow<LoadingState>,
    parent: ConstraintLayout,
    onCancel: () -> Unit = {},
) {
    // Passing true attaches the inflated views to parent at once.
    val binding = ToolbarScreenBinding.inflate(parent.layoutInflaterOf, parent,true)
    val fragment = parent.findFragment<Fragment>()

    // handle actions
    state
        .map { it.isReady }
        .distinctUntilChanged()
        .onEach {
            binding.toolbar.isVisible=it
        }
        .launchIn(this)

    binding.toolbar.setNavigationOnClickListener { onCancel() }

    // Starts disabled and is bound to the fragment's view lifecycle, so it goes away with the
    // view.
    val handler =  fragment.requireActivity().onBackPressedDispatcher.addCallback(
        owner = fragment.viewLifecycleOwner,
        enabled = false,
        onBackPressed = {
            onCancel()
        }
    )

    // Back is intercepted only while the overlay is both ready and visible.
    state
        .map { it.isReady && it.isVisible }
        .distinctUntilChanged()
        .onEach {
            handler.isEnabled = it
        }
        .launchIn(this)

    state
        .map {
            it.isVisible
        }
        .distinctUntilChanged()
        .onEach {
            val fade = Fade()
            fade.addTarget(binding.contentLayout)
            // With true, only contentLayout itself fades, not each child.
            fade.excludeChildren(binding.contentLayout, true)
            TransitionManager.beginDelayedTransition(parent, fade)
            // Invisible keeps contentLayout's layout space, unlike gone.
            binding.contentLayout.isInvisible = !it
            if (it) binding.contentLayout.bringToFront()
        }.launchIn(this)

    // handle content updates
    state
        .map { it.content }
        .distinctUntilChanged()
        .onEach {
            // EmptyContent yields null here, which clears both texts and hides both views.
            val content = it as? LoadingState.LoadingContent.LoadedContent
            binding.subtitleView.text = content?.subtitle
            binding.subtitleView.isVisible = !content?.subtitle.isNullOrBlank()
            binding.titleView.text = content?.title
            binding.titleView.isGone = content?.title.isNullOrBlank()
        }
        .launchIn(this)

    state
        .map { it.content }
        .distinctUntilChanged()
        .onEach {
            val backgroundColor = when (it) {
                is LoadingState.LoadingContent.EmptyContent -> ScrimColors.EMPTY
                is LoadingState.LoadingContent.LoadedContent -> ScrimColors.LOADED
            }
            binding.contentLayout.setBackgroundColor(parent.context.getColor(backgroundColor))
        }
        .launchIn(this)
}

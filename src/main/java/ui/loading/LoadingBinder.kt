/*
 * Renders a Flow of LoadingState into a loading card. bindToLayout inflates the card into a parent
 * layout and launches one collector per field (title, message, icon visibility, icon content,
 * buttons) in the receiver scope, and each collector redraws only when its mapped value changes.
 * bindToDialog puts the card inside a bottom sheet dialog, makes dismissing buttons close the
 * dialog, expands the sheet, and applies the state's cancelable flag to the dialog. The collectors
 * run as long as the calling scope does.
 */
@file:JvmName("LoadingBinder")

package ui.loading

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.views.layoutInflaterOf
import co.qualerex.view.LoadingButton
import com.google.android.material.bottomsheet.BottomSheetDialog
import databinding.CardLoadingBinding
import databinding.DialogLoadingBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import resources.ButtonLayoutIds

fun CoroutineScope.bindToLayout(
    state: Flow<LoadingState>,
    parent: ConstraintLayout,
    onButtonClick: (LoadingState.ButtonItem) -> Unit,
    onDismiss: () -> Unit,
) {
    val binding = CardLoadingBinding.inflate(parent.layoutInflaterOf(), parent)

    state
        .map { it.title() }
        .distinctUntilChanged()
        .onEach { binding.titleView.text = it }
        .launchIn(this)

    state
        .map { it.message() }
        .distinctUntilChanged()
        .onEach { binding.messageView.text = it }
        .launchIn(this)

    // Visibility is tracked apart from the icon itself because the next collector drops null
    // icons; when the icon becomes null, only this collector reacts, hiding the container while
    // the last image stays set.
    state
        .map { it.icon() != null }
        .distinctUntilChanged()
        .onEach { binding.imageContainer.visibility = if (it) View.VISIBLE else View.GONE }
        .launchIn(this)

    state
        .map { it.icon() }
        .distinctUntilChanged()
        .filterNotNull()
        .onEach { icon ->
            when (icon) {
                is IconSource.DrawableIcon -> {
                    binding.imageView.setImageResource(icon.resId())
                    binding.imageView.visibility = View.VISIBLE
                    binding.lottieView.visibility = View.GONE
                }

                is IconSource.AnimationIcon -> {
                    binding.lottieView.setAnimation(icon.animation())
                    binding.imageView.visibility = View.GONE
                    binding.lottieView.visibility = View.VISIBLE
                }
            }
        }
        .launchIn(this)

    // Each distinct button list rebuilds the container from scratch. Clearing it first keeps the
    // previous buttons from piling up. Inflating with attachToRoot false lets the container supply
    // layout params while addView does the actual attaching.
    state
        .map { it.buttons() }
        .distinctUntilChanged()
        .onEach { buttons ->
            binding.buttonContainer.removeAllViews()

            buttons.forEach { b ->
                (parent.layoutInflaterOf().inflate(
                    buttonLayoutRes(b),
                    binding.buttonContainer,
                    false
                ) as LoadingButton).apply {
                    text = b.label()

                    // Dismissing buttons also close the host after reporting the click.
                    setOnClickListener {
                        onButtonClick(b)
                        if (b.isDismiss()) {
                            onDismiss()
                        }
                    }
                }.also { binding.buttonContainer.addView(it) }
            }
        }
        .launchIn(this)
}

fun CoroutineScope.bindToDialog(
    state: Flow<LoadingState>,
    dialog: BottomSheetDialog,
    onButtonClick: (LoadingState.ButtonItem) -> Unit,
) {
    val binding = DialogLoadingBinding.inflate(dialog.context.layoutInflaterOf())
    dialog.setContentView(binding.root)

    // Passing dialog.dismiss as onDismiss makes buttons flagged as dismissing close the sheet
    // after their click is reported.
    bindToLayout(state, binding.dialogContainer, onButtonClick) { dialog.dismiss() }

    DialogHelper.expand(dialog)

    state
        .map { it.isCancelable() }
        .distinctUntilChanged()
        .onEach {
            dialog.setCancelable(it)
            dialog.setCanceledOnTouchOutside(it)
            dialog.n().C0(it)
        }
        .launchIn(this)
}

/**
 * The when has no else branch, so a new ButtonKind subtype needs its own layout here.
 */
private fun buttonLayoutRes(button: LoadingState.ButtonItem): Int =
    when (button.kind()) {
        is ButtonKind.PrimaryButtonKind   -> ButtonLayoutIds.primary
        is ButtonKind.SecondaryButtonKind -> ButtonLayoutIds.secondary
    }

package co.qualerex.forms

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.NavDirections
import co.qualerex.R
import co.qualerex.widgets.signature.SignatureFragment

/**
 * The app has no navigation graph: a form's screens open over it in the same container, the way
 * the check-in steps do, with the direction's arguments; back closes them.
 */
internal fun Fragment.openScreen(directions: NavDirections) {
    val screen = when (directions.actionId) {
        R.id.editSignature -> SignatureFragment()
        R.id.fullscreenImage -> FullScreenImageFragment()
        else -> error("No screen for action ${directions.actionId}")
    }.apply { arguments = directions.arguments }
    parentFragmentManager.beginTransaction()
        .add((requireView().parent as ViewGroup).id, screen)
        .addToBackStack(null)
        .commit()
}

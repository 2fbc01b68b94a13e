package app.navigation

import android.os.Bundle

/** A destination reached by its action id alone, with empty arguments. */
data class ActionDirections(override val id: Int) : FragmentArgs {
    override fun getArguments(): Bundle = Bundle()
}

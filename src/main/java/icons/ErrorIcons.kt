package icons

import co.qualerex.R

/** Illustrations of the error notices. */
object ErrorIcons {
    val network = R.drawable.ic_network_error
    val unknown = R.drawable.ic_unknown_error
}

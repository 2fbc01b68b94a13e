/*
 * Drawable ids for the network error, generic error and header action icons.
 */
package icons

import co.qualerex.R

object IconResources {
    val networkIcon = R.drawable.ic_network_error
    val errorIcon = R.drawable.ic_error
    val headerActionIcon = R.drawable.ic_header_action
}

package app.navigation

import co.qualerex.R

/** Navigation action ids. */
object NavIds {
    val siteSettingsDetails: Int = R.id.siteSettingsDetails
}

/*
 * Builds the navigation action that opens one site's settings details, with the site id and
 * workplace flag as bundle arguments. Callers see only the NavDirections interface, because the
 * concrete class is private.
 */
package co.qualerex.sitesettings

import android.os.Bundle
import androidx.navigation.NavDirections
import app.navigation.NavIds

class SiteSettingsDirections {

    companion object {

        fun createDetails(siteId: String, isWorkplace: Boolean): NavDirections {
            return SiteSettingsDetails(siteId, isWorkplace)
        }
    }

    private class SiteSettingsDetails(
        private val siteId: String,
        private val isWorkplaceSite: Boolean
    ) : NavDirections {

        override val actionId = NavIds.siteSettingsDetails

        /**
         * A new Bundle is built on each read, so changing a returned bundle never alters the
         * stored values.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("siteId", siteId)
                putBoolean("isWorkplaceSite", isWorkplaceSite)
            }
        /**
         * Two directions are equal only when both the site id and the workplace flag match, which
         * agrees with hashCode below.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SiteSettingsDetails) return false

            if (siteId != other.siteId) return false
            if (isWorkplaceSite != other.isWorkplaceSite) return false

            return true
        }

        override fun hashCode(): Int {
            var result = siteId.hashCode()
            result = 31 * result + isWorkplaceSite.hashCode()
            return result
        }

        override fun toString(): String {
            return "SiteSettingsDetails(siteId=$siteId, isWorkplaceSite=$isWorkplaceSite)"
        }
    }
}

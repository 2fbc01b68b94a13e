/*
 * Describes a navigation action to the geofence troubleshooting destination that carries a site
 * id. Callers can only get it through the companion factory, which hides the private implementing
 * class. The navigation controller then reads its action id and argument bundle.
 */
package co.qualerex.profile

import android.os.Bundle
import androidx.navigation.NavDirections
import co.qualerex.R

class GeofenceTroubleshootingDirections {
    private class GeofenceTroubleshootingAction(
        private val siteId: String
    ) : NavDirections {
        /**
         * Builds a fresh Bundle on each read, and the siteId key must match the key the
         * destination reads.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("siteId", this.siteId)
                return result
            }

        override val actionId = R.id.action_geofence_troubleshooting

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is GeofenceTroubleshootingAction) return false

            if (this.siteId != other.siteId) return false

            return true
        }

        override fun hashCode(): Int {
            return siteId.hashCode()
        }

        override fun toString(): String {
            return "GeofenceTroubleshooting(siteId=$siteId)"
        }
    }

    companion object {
        fun actionGeofenceTroubleshooting(siteId: String): NavDirections = GeofenceTroubleshootingAction(siteId)
    }
}

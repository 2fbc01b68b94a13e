/*
 * Builds navigation directions for the login flow. Two of them are plain action-only directions
 * with no arguments. The third carries an SSO Uri as a bundle argument.
 */
package co.qualerex.onboarding

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.ids.RowIds
import java.io.Serializable

class SsoLoginDestination {
    companion object {
        public fun createSsoLogin(uri: Uri): NavDirections = SsoLogin(uri)
        fun createDefault(): NavDirections {
            return ActionOnlyNavDirections(RowIds.rowHeaderView)
        }
        fun createAlternate(): NavDirections {
            return ActionOnlyNavDirections(RowIds.rowBadge)
        }
    }

    /**
     * The actionId is fixed. The arguments getter builds a new Bundle every time it is read.
     */
    private data class SsoLogin(val uri: Uri) : NavDirections {
        override val actionId: Int = RowIds.rowTimestamp

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // android.net.Uri implements Parcelable, so the first branch is the one that runs.
                // The "uri" key must match the argument name the receiving destination reads.
                if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
                    result.putParcelable("uri", this.uri as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
                    result.putSerializable("uri", this.uri as Serializable)
                } else {
                    throw UnsupportedOperationException(Uri::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                return result
            }
    }
}

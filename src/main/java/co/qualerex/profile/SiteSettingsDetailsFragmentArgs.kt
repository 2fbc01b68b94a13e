/*
 * Holds the two required navigation arguments for the site settings details screen and rebuilds
 * them from a Bundle, rejecting bundles that lack either key. Equality and hashing cover both
 * fields.
 */
package co.qualerex.profile

import android.os.Bundle
import androidx.navigation.NavArgs

class SiteSettingsDetailsFragmentArgs(
    val siteId: String,
    val isWorkplaceSite: Boolean
) : NavArgs {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteSettingsDetailsFragmentArgs) return false

        if (this.siteId != other.siteId) return false
        if (this.isWorkplaceSite != other.isWorkplaceSite) return false

        return true
    }

    override fun hashCode(): Int {
        var result = siteId.hashCode()
        // Uses the usual 31-multiplier combination, so args that differ only in isWorkplaceSite
        // usually hash differently.
        result = 31 * result + isWorkplaceSite.hashCode()
        return result
    }

    override fun toString(): String {
        return "SiteSettingsDetailsFragmentArgs(siteId=$siteId, isWorkplaceSite=$isWorkplaceSite)"
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): SiteSettingsDetailsFragmentArgs {
            // Sets the class loader before any read so the Bundle can unparcel its contents with
            // this app's classes.
            bundle.classLoader = SiteSettingsDetailsFragmentArgs::class.java.classLoader
            val __siteId: String
            if (bundle.containsKey("siteId")) {
                // A key that is present but holds null is rejected separately from a missing key.
                __siteId = bundle.getString("siteId")
                    ?: throw IllegalArgumentException("Argument \"siteId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"siteId\" is missing and does not have an android:defaultValue")
            }
            val __isWorkplaceSite : Boolean
            if (bundle.containsKey("isWorkplaceSite")) {
                // The key check is needed because getBoolean returns false for an absent key,
                // which would hide a missing argument.
                __isWorkplaceSite = bundle.getBoolean("isWorkplaceSite")
            } else {
                throw IllegalArgumentException("Required argument \"isWorkplaceSite\" is missing and does not have an android:defaultValue")
            }
            return SiteSettingsDetailsFragmentArgs(__siteId, __isWorkplaceSite)
        }
    }
}

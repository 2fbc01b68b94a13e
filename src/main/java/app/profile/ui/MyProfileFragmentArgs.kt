/*
 * Carries the profile screen's three optional navigation arguments and rebuilds them from a
 * Bundle. An absent key gives null for either string and false for the flag.
 */
package app.profile.ui

import android.os.Bundle
import androidx.navigation.NavArgs

data class MyProfileFragmentArgs(
    val verifyEmailToken: String? = null,
    val verifyEmailCode: String? = null,
    val requestEmailVerification: Boolean = false,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MyProfileFragmentArgs {
            return parse(bundle)
        }

        fun parse(bundle: Bundle): MyProfileFragmentArgs {
            // The class loader is set before any read, so stored values are unparcelled with this
            // class's loader.
            bundle.classLoader = MyProfileFragmentArgs::class.java.classLoader
            val verifyEmailToken = bundle.takeIf { it.containsKey("verifyEmailToken") }?.getString("verifyEmailToken")
            val verifyEmailCode = bundle.takeIf { it.containsKey("verifyEmailCode") }?.getString("verifyEmailCode")
            val requestEmailVerification = bundle.takeIf { it.containsKey("requestEmailVerification") }?.getBoolean("requestEmailVerification") ?: false
            return MyProfileFragmentArgs(verifyEmailToken, verifyEmailCode, requestEmailVerification)
        }

    }
}

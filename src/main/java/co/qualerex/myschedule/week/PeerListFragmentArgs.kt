/*
 * Wraps a PeerListData as navigation arguments, storing it in a Bundle under the key "data" and
 * reading it back from the same key.
 */
package co.qualerex.myschedule.week

import android.os.Bundle
import androidx.navigation.NavArgs

data class PeerListFragmentArgs(val data: PeerListData) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply { putParcelable("data", data) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PeerListFragmentArgs {
            // The class loader is set first so the bundle can find PeerListData when it unparcels.
            // A missing or null entry throws IllegalArgumentException.
            bundle.classLoader = PeerListFragmentArgs::class.java.classLoader
            @Suppress("DEPRECATION")
            val data = bundle.getParcelable<PeerListData>("data")
                ?: throw IllegalArgumentException("Required argument \"data\" is missing or null.")
            return PeerListFragmentArgs(data)
        }
    }
}

package app.navigation

import android.os.Bundle

/**
 * Supplies an int id together with a non-null arguments Bundle.
 */
interface FragmentArgs {
    val id: Int

    fun getArguments(): Bundle
}

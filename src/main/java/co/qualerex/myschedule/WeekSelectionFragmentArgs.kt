/*
 * Navigation arguments carrying one required week string, rebuilt by fromBundle, which throws
 * IllegalArgumentException when the key is absent or its value is null.
 */
package co.qualerex.myschedule

import androidx.navigation.NavArgs
import android.os.Bundle

data class WeekSelectionFragmentArgs(
    val week: String,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WeekSelectionFragmentArgs {
            // Setting the class loader lets the bundle unparcel its contents before the lookup.
            bundle.setClassLoader(WeekSelectionFragmentArgs::class.java.getClassLoader())
            if (!bundle.containsKey("week")) {
                throw IllegalArgumentException("Required argument \"week\" is missing and does not have an android:defaultValue")
            }
            val familyId: String = bundle.getString("week")
                ?: throw IllegalArgumentException("Argument \"week\" is marked as non-null but was passed a null value.")
            return WeekSelectionFragmentArgs(familyId)
        }
    }
}

/*
 * Rebuilds the edit-schedule screen's one required argument from a navigation Bundle. fromBundle
 * checks that the "data" key exists, that EditScheduleData is Parcelable or Serializable, and that
 * the stored value is not null, and it throws otherwise.
 */
package co.qualerex.editschedule

import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

data class EditScheduleFragmentArgs(
    val data: EditScheduleData
) : androidx.navigation.NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): EditScheduleFragmentArgs {
            // The class loader is set before reading so that a parcelled value can be rebuilt with
            // this app's classes.
            bundle.classLoader = EditScheduleFragmentArgs::class.java.classLoader
            val __data : EditScheduleData?
            if (bundle.containsKey("data")) {
                if (Parcelable::class.java.isAssignableFrom(EditScheduleData::class.java) || Serializable::class.java.isAssignableFrom(EditScheduleData::class.java)) {
                    // bundle.get returns Any?, so a stored value of another type fails this cast
                    // with ClassCastException.
                    __data = bundle.get("data") as EditScheduleData?
                    if (__data == null) {
                        throw IllegalArgumentException("Argument \"data\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(EditScheduleData::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"data\" is missing and does not have an android:defaultValue")
            }
            return EditScheduleFragmentArgs(__data)
        }
    }
}

/*
 * Rebuilds the update fragment's single required string argument from a navigation Bundle. It
 * throws IllegalArgumentException when the "requestCode" key is missing or holds null.
 */
package co.qualerex.myprofilephoto

import android.os.Bundle
import androidx.navigation.NavArgs

data class MyProfilePhotoUpdateFragmentArgs(
  val requestCode: String
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): MyProfilePhotoUpdateFragmentArgs {
      // The class loader is set before any value is read, so values are unparceled with this
      // module's loader.
      bundle.classLoader = MyProfilePhotoUpdateFragmentArgs::class.java.classLoader
      val __requestCode : String?
      if (bundle.containsKey("requestCode")) {
        __requestCode = bundle.getString("requestCode")
        // A key that is present but null fails with its own message, distinct from a missing key.
        if (__requestCode == null) {
          throw IllegalArgumentException("Argument \"requestCode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"requestCode\" is missing and does not have an android:defaultValue")
      }
      return MyProfilePhotoUpdateFragmentArgs(__requestCode)
    }
  }
}

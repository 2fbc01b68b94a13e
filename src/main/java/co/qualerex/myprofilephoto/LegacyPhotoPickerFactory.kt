/*
 * Builds a navigation action to the legacy photo picker destination that carries a request code,
 * the picker options and two display flags. Callers only use the companion's create function. It
 * returns a private NavDirections implementation whose arguments Bundle is rebuilt each time it is
 * read.
 */
package co.qualerex.myprofilephoto

import android.os.Bundle
import androidx.navigation.NavDirections
import co.qualerex.documentpicker.DocumentPickerOption
import java.util.Arrays
import navigation.R

class LegacyPhotoPickerFactory {

    /**
     * Kept private so the companion's create function is the only way to build one, and callers
     * see it only as NavDirections.
     */
    private class LegacyPhotoPickerImpl(

        private val requestCode: Int,

        private val options: Array<DocumentPickerOption>,

        private val forceSquareAspectRatio: Boolean,

        private val showFrontCameraFirst: Boolean

    ) : NavDirections {
        /**
         * Every instance points to the same destination id from navigation.R, whatever its
         * arguments.
         */
        override val actionId: Int = R.id.legacyPhotoPicker

        override val arguments: Bundle
            get() {
                // A new Bundle is built on each read, so changing a returned Bundle does not
                // affect this object or later reads.
                val arguments = Bundle()
                arguments.putInt("requestCode", this.requestCode)
                arguments.putBoolean("forceSquareAspectRatio", this.forceSquareAspectRatio)
                arguments.putBoolean("showFrontCameraFirst", this.showFrontCameraFirst)
                // Storing the options with putParcelableArray requires DocumentPickerOption to be
                // Parcelable.
                arguments.putParcelableArray("options", this.options)
                return arguments
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is LegacyPhotoPickerImpl) {
                return false
            }
            val legacyPhotoPickerImpl = other
            if (this.requestCode != legacyPhotoPickerImpl.requestCode) {
                return false
            }
            // Arrays are compared by reference.
            if (this.options != legacyPhotoPickerImpl.options) {
                return false
            }
            if (this.forceSquareAspectRatio != legacyPhotoPickerImpl.forceSquareAspectRatio) {
                return false
            }
            return this.showFrontCameraFirst == legacyPhotoPickerImpl.showFrontCameraFirst
        }

        override fun hashCode(): Int {
            // Combines the four fields with the usual multiply-by-31 scheme; Arrays.hashCode makes
            // the options term depend on the array's contents.
            return ((this.requestCode.hashCode() * 31 + Arrays.hashCode(this.options)) * 31 + this.forceSquareAspectRatio.hashCode()) * 31 + this.showFrontCameraFirst.hashCode()
        }

        override fun toString(): String {
            // Arrays.toString prints the option elements rather than the array's identity.
            return "LegacyPhotoPicker(requestCode=" + this.requestCode + ", options=" + Arrays.toString(this.options) + ", forceSquareAspectRatio=" + this.forceSquareAspectRatio + ", showFrontCameraFirst=" + this.showFrontCameraFirst + ")"
        }
    }

    companion object {
        /**
         * Both flags default to true, so create(code, options) asks for a square crop and the
         * front camera first.
         */
        fun create(
            requestCode: Int,
            options: Array<DocumentPickerOption>,
            forceSquareAspectRatio: Boolean = true,
            showFrontCameraFirst: Boolean = true
        ): NavDirections {
            return LegacyPhotoPickerImpl(requestCode, options, forceSquareAspectRatio, showFrontCameraFirst)
        }
    }
}

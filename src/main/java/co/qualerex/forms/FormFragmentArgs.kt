/*
 * Rebuilds the form screen's navigation arguments from a Bundle, checking each key in turn and
 * throwing an exception that names the argument. siteId, visitorTypeId and formType must be
 * present and non-null, while extras must be present but may hold null. The checks run in
 * declaration order, so the first missing or null argument decides which error is thrown.
 */
package co.qualerex.forms

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import java.io.Serializable

public data class FormFragmentArgs(
    public val siteId: String,
    public val visitorTypeId: String,
    public val extras: Bundle?,
    public val formType: FormType
) : NavArgs {
    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): FormFragmentArgs {
            // Set before any read, so parcelled values such as the nested Bundle are unmarshalled
            // with the app's class loader rather than the framework default.
            bundle.classLoader = FormFragmentArgs::class.java.classLoader
            val __siteId : String?
            if (bundle.containsKey("siteId")) {
                // getString returns null both for a stored null and for a value of another type,
                // so either case ends in the exception below.
                __siteId = bundle.getString("siteId")
                @Suppress("SENSELESS_COMPARISON")
                if (__siteId == null) {
                    throw IllegalArgumentException("Argument \"siteId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"siteId\" is missing and does not have an android:defaultValue")
            }
            val __visitorTypeId : String?
            if (bundle.containsKey("visitorTypeId")) {
                __visitorTypeId = bundle.getString("visitorTypeId")
                @Suppress("SENSELESS_COMPARISON")
                if (__visitorTypeId == null) {
                    throw IllegalArgumentException("Argument \"visitorTypeId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"visitorTypeId\" is missing and does not have an android:defaultValue")
            }
            val __extras : Bundle?
            if (bundle.containsKey("extras")) {
                if (Parcelable::class.java.isAssignableFrom(Bundle::class.java) ||
                    Serializable::class.java.isAssignableFrom(Bundle::class.java)) {
                    // Bundle is Parcelable, so this branch runs; a stored null passes through
                    // unchanged, which is why extras stays nullable.
                    __extras = bundle.get("extras") as Bundle?
                } else {
                    throw UnsupportedOperationException(Bundle::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"extras\" is missing and does not have an android:defaultValue")
            }
            val __formType : FormType?
            if (bundle.containsKey("formType")) {
                if (Parcelable::class.java.isAssignableFrom(FormType::class.java) ||
                    Serializable::class.java.isAssignableFrom(FormType::class.java)) {
                    __formType = bundle.get("formType") as FormType?
                } else {
                    throw UnsupportedOperationException(FormType::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
                // Unlike extras, formType rejects a null value even when its key is present.
                if (__formType == null) {
                    throw IllegalArgumentException("Argument \"formType\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"formType\" is missing and does not have an android:defaultValue")
            }
            return FormFragmentArgs(__siteId, __visitorTypeId, __extras, __formType)
        }
    }
}

/*
 * Builds navigation destinations. Each companion factory wraps its arguments in a private data
 * class whose a() returns a fixed id from DestinationIds and whose arguments getter packs the
 * fields into a Bundle under string keys. Callers only see the t_2 return type, so the concrete
 * classes stay private to this file. Every read of arguments builds a new Bundle, so editing one
 * returned Bundle does not change later reads.
 */
package co.qualerex

import J1.a_2
import J1.t_2
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import co.qualerex.forms.FormType
import java.io.Serializable

class ScreenDestinations {

    companion object {
        fun barcodeScanner(
            message: String?
        ): t_2 {
            // A null message is passed through unchanged, and the class has the same null default.
            return BarcodeScanner(message)
        }

        fun completeWorkflows(
            title: String, uri: Uri
        ): t_2 {
            return CompleteWorkflows(title, uri)
        }

        fun forms(
            siteId: String, visitorTypeId: String, formType: FormType, extras: Bundle?
        ): t_2 {
            return Forms(siteId, visitorTypeId, formType, extras)
        }

        fun selectHost(
            siteId: String, visitorTypeId: String
        ): t_2 {
            return SelectHost(siteId, visitorTypeId)
        }

        fun selectVisitorType(siteId: String): t_2 {
            return SelectVisitorType(siteId)
        }

        fun showMessage(title: String): t_2 {
            return ShowMessage(title)
        }

        fun showStatus(
            title: String,
            status: String
        ): t_2 {
            return ShowStatus(title, status)
        }

        fun defaultDestination(): t_2 {
            // Unlike the other factories, this one creates no private class here and supplies only
            // the default action id.
            return a_2(DestinationIds.actionDefaultDestination)
        }
    }

    /**
     * Equality and hashCode come from the constructor values only. The id property lives in the
     * body, so it is left out of equals, toString and copy; it is the same for every instance of
     * the class anyway.
     */
    private data class BarcodeScanner(
        private val message: String? = null,
    ) : t_2 {
        private val id = DestinationIds.actionBarcodeScanner

        override fun a(): Int = id

        /**
         * This is a computed getter, not a stored Bundle. With a null message, putString stores a
         * null value under "message" rather than omitting the key.
         */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("message", message)
            }
    }

    private data class CompleteWorkflows(
        private val title: String,
        private val uri: Uri,
    ) : t_2 {
        private val id = DestinationIds.actionCompleteWorkflows

        override fun a(): Int = id

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("title", title)
                when {
                    // These checks test the Uri class itself, not the value, so the branch taken
                    // is fixed. android.net.Uri implements Parcelable, so the first branch always
                    // runs and the throw is not reached.
                    Parcelable::class.java.isAssignableFrom(Uri::class.java) -> {
                        putParcelable("uri", uri as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(Uri::class.java) -> {
                        putSerializable("uri", uri as Serializable)
                    }
                    else -> {
                        throw UnsupportedOperationException(Uri::class.java.name +
                                " must implement Parcelable or Serializable or must be an Enum.")
                    }
                }
            }
    }

    private data class Forms(
        private val siteId: String,
        private val visitorTypeId: String,
        private val formType: FormType,
        private val extras: Bundle?,
    ) : t_2 {
        private val id = DestinationIds.actionForms

        override fun a(): Int = id

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("siteId", siteId)
                putString("visitorTypeId", visitorTypeId)
                when {
                    // The choice of branch depends only on the supertypes declared by FormType. If
                    // it is neither Parcelable nor Serializable, every read of arguments throws.
                    Parcelable::class.java.isAssignableFrom(FormType::class.java) -> {
                        putParcelable("formType", formType as Parcelable)
                    }
                    Serializable::class.java.isAssignableFrom(FormType::class.java) -> {
                        putSerializable("formType", formType as Serializable)
                    }
                    else -> {
                        throw UnsupportedOperationException(
                            FormType::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                }
                when {
                    // Bundle implements Parcelable, so extras always goes through putParcelable. A
                    // null extras is stored as a null entry under "extras", not skipped.
                    Parcelable::class.java.isAssignableFrom(Bundle::class.java) -> {
                        putParcelable("extras", extras)
                    }
                    Serializable::class.java.isAssignableFrom(Bundle::class.java) -> {
                        putSerializable("extras", extras as Serializable?)
                    }
                    else -> {
                        throw UnsupportedOperationException(
                            Bundle::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                }
            }
    }

    private data class SelectHost(
        private val siteId: String,
        private val visitorTypeId: String,
    ) : t_2 {
        private val id = DestinationIds.actionSelectHost

        override fun a(): Int = id

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("siteId", siteId)
                putString("visitorTypeId", visitorTypeId)
            }
    }

    /**
     * This stores only siteId, so the receiving screen gets no visitorTypeId.
     */
    private data class SelectVisitorType(
        private val siteId: String,
    ) : t_2 {
        private val id = DestinationIds.actionSelectVisitorType

        override fun a(): Int = id

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("siteId", siteId)
            }
    }

    private data class ShowMessage(
        private val title: String = "",
    ) : t_2 {
        private val id = DestinationIds.actionShowMessage

        override fun a(): Int = id

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("title", title)
            }
    }

    private data class ShowStatus(
        private val title: String = "",
        private val status: String = "",
    ) : t_2 {
        private val id = DestinationIds.actionShowStatus

        override fun a(): Int = id

        override val arguments: Bundle
            get() = Bundle().apply {
                putString("title", title)
                // Both strings are stored under separate keys; an empty status still produces a
                // "status" entry.
                putString("status", status)
            }
    }
}

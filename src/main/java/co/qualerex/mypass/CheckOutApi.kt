/*
 * Builds navigation directions for the check-out screens. Each companion factory wraps its values
 * in a private data class that implements NavDirections, pairing an action id from ViewIds with a
 * Bundle. The Bundle is rebuilt on every read of arguments. Its string keys equal the constructor
 * parameter names, so a destination must read those exact keys. Object values go in as Parcelable
 * if their declared class implements it, otherwise as Serializable; otherwise reading arguments
 * throws.
 */
package co.qualerex.mypass

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import co.qualerex.domain.VisitorTypeColor
import co.qualerex.domain.CheckOutRequest
import ids.ViewIds
import java.io.Serializable

class CheckOutApi {
   companion object {
    /**
     * Callers only ever get the NavDirections interface because the concrete classes are private.
     * The expires value is stored with putLong unchanged, so its unit is whatever the caller
     * passes.
     */
    fun barcode(data: String, siteName: String, siteAddress: String, expires:
        Long, visitorTypeName: String, visitorTypeColor: VisitorTypeColor): NavDirections =
        Barcode(data, siteName, siteAddress, expires, visitorTypeName, visitorTypeColor)
    fun checkOutLegacy(checkOutRequest: CheckOutRequest): NavDirections =
        CheckOutLegacy(checkOutRequest)
    fun contacts(visitorTypeColor: VisitorTypeColor): NavDirections =
        Contacts(visitorTypeColor)
    fun documents(visitorTypeColor: VisitorTypeColor): NavDirections =
        Documents(visitorTypeColor)
    fun formResponse(visitorTypeColor: VisitorTypeColor): NavDirections =
        FormResponse(visitorTypeColor)
    /**
     * Unlike the other factories this carries no values: ActionOnlyNavDirections holds only the
     * action id and hands back an empty Bundle.
     */
    fun actionDirections(): NavDirections = ActionOnlyNavDirections(ViewIds.directionsAction)
    fun workflows(title: String, uri: Uri, visitorTypeColor: VisitorTypeColor): NavDirections
         = Workflows(title, uri, visitorTypeColor)
  }

  /**
   * As a data class, two Barcode directions with equal fields are equal and share a hash code.
   */
  private data class Barcode(
    val data: String,
    val siteName: String,
    val siteAddress: String,
    val expires: Long,
    val visitorTypeName: String,
    val visitorTypeColor: VisitorTypeColor,
  ) : NavDirections {
    override val actionId: Int = ViewIds.barcodeAction
    /**
     * A new Bundle is created on each read, so changes made to a returned Bundle never reach later
     * reads, and the type checks below run again each time.
     */
    override val `arguments`: Bundle
      get() = Bundle().apply {
         putString("data", data)
         putString("siteName", siteName)
         putString("siteAddress", siteAddress)
         putLong("expires", expires)
         putString("visitorTypeName", visitorTypeName)
         // The test uses the declared class, not the runtime object, so every instance takes the
         // same branch. If VisitorTypeColor implements neither interface, construction still
         // succeeds and the exception appears only when arguments is read.
         if (Parcelable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putParcelable("visitorTypeColor", visitorTypeColor  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putSerializable("visitorTypeColor" , visitorTypeColor  as Serializable)
         else
            throw UnsupportedOperationException(VisitorTypeColor::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
    }
  }

  /**
   * Sends the whole CheckOutRequest as one Bundle entry under the key checkOutRequest, picked by
   * the same Parcelable-then-Serializable order.
   */
  private data class CheckOutLegacy(
    val checkOutRequest: CheckOutRequest,
  ) : NavDirections {
    override val actionId: Int = ViewIds.checkOutLegacyAction
    override val `arguments`: Bundle
      get() = Bundle().apply {
         if (Parcelable::class.java.isAssignableFrom(CheckOutRequest::class.java))
            putParcelable("checkOutRequest", checkOutRequest  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(CheckOutRequest::class.java))
            putSerializable("checkOutRequest" , checkOutRequest  as Serializable)
         else
            throw UnsupportedOperationException(CheckOutRequest::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
    }
  }

  /**
   * Contacts, Documents and FormResponse differ only in actionId; each bundles just
   * visitorTypeColor under the key visitorTypeColor.
   */
  private data class Contacts(
    val visitorTypeColor: VisitorTypeColor,
  ) : NavDirections {
    override val actionId: Int = ViewIds.contactsAction
    override val `arguments`: Bundle
      get() = Bundle().apply {
         if (Parcelable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putParcelable("visitorTypeColor", visitorTypeColor  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putSerializable("visitorTypeColor" , visitorTypeColor  as Serializable)
         else
            throw UnsupportedOperationException(VisitorTypeColor::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
    }
  }

  private data class Documents(
    val visitorTypeColor: VisitorTypeColor,
  ) : NavDirections {
    override val actionId: Int = ViewIds.documentsAction
    override val `arguments`: Bundle
      get() = Bundle().apply {
         if (Parcelable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putParcelable("visitorTypeColor", visitorTypeColor  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putSerializable("visitorTypeColor" , visitorTypeColor  as Serializable)
         else
            throw UnsupportedOperationException(VisitorTypeColor::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
    }
  }

  private data class FormResponse(
    val visitorTypeColor: VisitorTypeColor,
  ) : NavDirections {
    override val actionId: Int = ViewIds.formResponseAction
    override val `arguments`: Bundle
      get() = Bundle().apply {
         if (Parcelable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putParcelable("visitorTypeColor", visitorTypeColor  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putSerializable("visitorTypeColor" , visitorTypeColor  as Serializable)
         else
            throw UnsupportedOperationException(VisitorTypeColor::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
    }
  }

  private data class Workflows(
    val title: String,
    val uri: Uri,
    val visitorTypeColor: VisitorTypeColor,
  ) : NavDirections {
    override val actionId: Int = ViewIds.workflowsAction
    override val `arguments`: Bundle
      get() = Bundle().apply {
         putString("title", title)
         // android.net.Uri implements Parcelable, so the uri is always stored with putParcelable
         // and the later branches are not reached for it.
         if (Parcelable::class.java.isAssignableFrom(Uri::class.java))
            putParcelable("uri", uri  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(Uri::class.java))
            putSerializable("uri" , uri  as Serializable)
         else
            throw UnsupportedOperationException(Uri::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
         // The keys title, uri and visitorTypeColor are distinct, so no entry overwrites another.
         // A throw on uri would stop the bundle before this entry is added.
         if (Parcelable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putParcelable("visitorTypeColor", visitorTypeColor  as Parcelable)
        else if (Serializable::class.java.isAssignableFrom(VisitorTypeColor::class.java))
            putSerializable("visitorTypeColor" , visitorTypeColor  as Serializable)
         else
            throw UnsupportedOperationException(VisitorTypeColor::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
    }
  }
}

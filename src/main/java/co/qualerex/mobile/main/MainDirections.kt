/*
 * Builds navigation directions for the check-in and check-out flows. Each companion function wraps
 * its request in a private direction object. That object reports a fixed action id taken from
 * ActionIds and packs the request into a fresh Bundle whenever arguments are asked for. Equality
 * and hashing rest on the request alone, so two directions built from equal requests compare
 * equal.
 */
package co.qualerex.mobile.main

import J1.t_2
import android.os.Bundle
import android.os.Parcelable
import co.qualerex.site.CheckInRequest
import co.qualerex.site.CheckOutRequest
import java.io.Serializable
import navigation.ActionIds

class MainDirections {
  companion object {
    fun checkIn(checkInRequest: CheckInRequest): t_2 =
        CheckInLegacy(checkInRequest = checkInRequest)

    fun checkOut(checkOutRequest: CheckOutRequest): t_2 =
        CheckOutLegacy(checkOutRequest = checkOutRequest)
  }

  /**
   * Direction carrying one CheckInRequest; the request is kept as given and read only when
   * arguments are built.
   */
  private class CheckInLegacy(
    private val checkInRequest: CheckInRequest,
  ) : t_2 {
    /**
     * Fixed for every instance, so it plays no part in equals or hashCode.
     */
    private val destinationId: Int = ActionIds.checkInLegacy

    // Action id of this direction.
    override fun a(): Int = destinationId

    /**
     * The branch is picked from the declared CheckInRequest class, not the runtime instance.
     * Parcelable is tested first, so a class that is both Parcelable and Serializable is stored
     * with putParcelable under "checkInRequest". If the class is neither, every call throws
     * UnsupportedOperationException.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      when {
        Parcelable::class.java.isAssignableFrom(CheckInRequest::class.java) ->
            result.putParcelable("checkInRequest", this.checkInRequest as Parcelable)
        Serializable::class.java.isAssignableFrom(CheckInRequest::class.java) ->
            result.putSerializable("checkInRequest", this.checkInRequest as Serializable)
        else -> throw
            UnsupportedOperationException(CheckInRequest::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    /**
     * The type check means a check-out direction never equals a check-in one, even though both
     * hold only a request.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CheckInLegacy) return false
      if (checkInRequest != other.checkInRequest) return false
      return true
    }

    /**
     * Derived from the request only, matching equals.
     */
    override fun hashCode(): Int {
      var result = checkInRequest.hashCode()
      return result
    }

    override fun toString(): String = "CheckInLegacy(checkInRequest=${checkInRequest})"
  }

  private class CheckOutLegacy(
    private val checkOutRequest: CheckOutRequest,
  ) : t_2 {
    private val destinationId: Int = ActionIds.checkOutLegacy

    // Action id of this direction.
    override fun a(): Int = destinationId

    /**
     * Follows the same rules as the check-in direction, with "checkOutRequest" as the key the
     * request is stored under.
     */
    override fun getArguments(): Bundle {
      val result = Bundle()
      when {
        Parcelable::class.java.isAssignableFrom(CheckOutRequest::class.java) ->
            result.putParcelable("checkOutRequest", this.checkOutRequest as Parcelable)
        Serializable::class.java.isAssignableFrom(CheckOutRequest::class.java) ->
            result.putSerializable("checkOutRequest", this.checkOutRequest as Serializable)
        else -> throw
            UnsupportedOperationException(CheckOutRequest::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
      }
      return result
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is CheckOutLegacy) return false
      if (checkOutRequest != other.checkOutRequest) return false
      return true
    }

    override fun hashCode(): Int {
      var result = checkOutRequest.hashCode()
      return result
    }

    override fun toString(): String = "CheckOutLegacy(checkOutRequest=${checkOutRequest})"
  }
}

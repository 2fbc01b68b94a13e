/*
 * Builds a navigation action that carries a CheckInRequest in its argument Bundle under the
 * "checkInRequest" key. From outside, instances come only from the companion factory, because the
 * outer constructor is private. getArguments checks CheckInRequest's class at runtime to choose
 * between Parcelable and Serializable storage. If it is neither, getArguments throws
 * UnsupportedOperationException.
 */
package co.qualerex.site

import J1.t_2
import android.os.Bundle
import android.os.Parcelable
import co.qualerex.NotificationIds
import java.io.Serializable

public class CheckInLegacyDirections private constructor() {
  private data class CheckInLegacy(
    public val checkInRequest: CheckInRequest,
  ) : t_2 {
  private val actionId: Int = NotificationIds.check_in_legacy_action

  public override fun a(): Int = actionId

  public override fun getArguments(): Bundle {
        val result = Bundle()
        // Parcelable is tested first, so a type implementing both interfaces is stored as
        // Parcelable. The outcome depends only on the class, so every call takes the same branch.
        if (Parcelable::class.java.isAssignableFrom(CheckInRequest::class.java)) {
          result.putParcelable("checkInRequest", this.checkInRequest as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(CheckInRequest::class.java)) {
          result.putSerializable("checkInRequest", this.checkInRequest as Serializable)
        } else {
          throw UnsupportedOperationException(CheckInRequest::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
  }
  }

  public companion object {
    public fun checkInLegacy(checkInRequest: CheckInRequest): t_2 = CheckInLegacy(checkInRequest)
  }
}

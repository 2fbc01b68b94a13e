/*
 * Carries the three navigation arguments of a pass-approval details screen and converts them to
 * and from an Android Bundle under the keys "id", "action" and "isForRollCall". toBundle writes
 * each field, and fromBundle reads them back. fromBundle requires a non-null id, while a missing
 * action becomes null and a missing isForRollCall becomes false. equals, hashCode and toString all
 * use the same three fields.
 */
package app.hostdetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import co.qualerex.hostapprovals.ApprovalAction
import java.io.Serializable

class PassApprovalDetailsFragmentArgs(
    val id: String,
    val action: ApprovalAction? = null,
    val isForRollCall: Boolean = false
) : NavArgs {

    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("id", this.id)
        // The action is stored as a Parcelable when ApprovalAction implements it, otherwise as a
        // Serializable. If it implements neither, no "action" key is written, and fromBundle then
        // yields a null action.
        if (Parcelable::class.java.isAssignableFrom(ApprovalAction::class.java)) {
            __result.putParcelable("action", this.action as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(ApprovalAction::class.java)) {
            __result.putSerializable("action", this.action as Serializable?)
        }
        __result.putBoolean("isForRollCall", this.isForRollCall)
        return __result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PassApprovalDetailsFragmentArgs) return false
        if (this.id != other.id) return false
        if (this.action != other.action) return false
        if (this.isForRollCall != other.isForRollCall) return false
        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null action adds 0, so args that differ only by a null action hash alike whenever
        // their id and flag match.
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + isForRollCall.hashCode()
        return result
    }

    override fun toString(): String {
        return "PassApprovalDetailsFragmentArgs(" +
                "id=" + id +
                ", action=" + action +
                ", isForRollCall=" + isForRollCall +
                ")"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PassApprovalDetailsFragmentArgs {
            // The loader is set before any read so that the bundle can unmarshal the
            // ApprovalAction classes stored under "action".
            bundle.classLoader = PassApprovalDetailsFragmentArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                // A present key holding null fails with its own message, distinct from the
                // missing-key error below.
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __action : ApprovalAction?
            if (bundle.containsKey("action")) {
                if (Parcelable::class.java.isAssignableFrom(ApprovalAction::class.java) ||
                        Serializable::class.java.isAssignableFrom(ApprovalAction::class.java)) {
                    // bundle.get returns an untyped value, so a stored object of another type
                    // fails this cast with ClassCastException.
                    __action = bundle.get("action") as ApprovalAction?
                } else {
                    throw UnsupportedOperationException(ApprovalAction::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __action = null
            }
            val __isForRollCall : Boolean
            if (bundle.containsKey("isForRollCall")) {
                __isForRollCall = bundle.getBoolean("isForRollCall")
            } else {
                __isForRollCall = false
            }
            return PassApprovalDetailsFragmentArgs(__id, __action, __isForRollCall)
        }
    }
}

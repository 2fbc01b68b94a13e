/*
 * Builds the navigation actions that leave the form screen, one to a signature editor for a field
 * and one to a fullscreen image. Each private data class pairs a destination id with a getter that
 * packs a fresh Bundle on every read. The companion's factories are the only way to create them,
 * and callers see only NavDirections.
 */
package co.qualerex.forms

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import co.qualerex.R
import java.io.Serializable

public class FormFragmentDirections {
  private data class EditSignature(
      val fieldId: String,
      val label: String,
      val uri: Uri?,
  ) : NavDirections {
    override val actionId: Int = R.id.editSignature

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("fieldId", this.fieldId)
        result.putString("label", this.label)
        // android.net.Uri implements Parcelable, so this branch is the one taken; a null uri is
        // still written under the key, so the key is always present.
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putParcelable("uri", this.uri as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("uri", this.uri as Serializable?)
        } else {
          throw UnsupportedOperationException(
              Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  private data class FullscreenImage(
      val url: Uri,
  ) : NavDirections {
    override val actionId: Int = R.id.fullscreenImage

    override val arguments: Bundle
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(Uri::class.java)) {
          // Packed the same way as above, but url is non-null, so the cast is to a non-null
          // Parcelable.
          result.putParcelable("url", this.url as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(Uri::class.java)) {
          result.putSerializable("url", this.url as Serializable)
        } else {
          throw UnsupportedOperationException(
              Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun editSignature(fieldId: String, label: String, uri: Uri?): NavDirections =
        EditSignature(fieldId, label, uri)

    public fun fullscreenImage(url: Uri): NavDirections = FullscreenImage(url)
  }
}

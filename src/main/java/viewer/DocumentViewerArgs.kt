/*
 * Holds the document viewer's three required navigation arguments and rebuilds them from a Bundle.
 * fromBundle reads category, fileType and fileId in that order. It throws IllegalArgumentException
 * at the first key that is absent or null, so a partial bundle never yields an instance. Equality
 * and hashing use all three fields.
 */
package viewer

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import co.qualerex.mydocuments.upload.DocumentCategory
import co.qualerex.mydocuments.viewer.FileType
import java.io.Serializable

class DocumentViewerArgs(
  val category: DocumentCategory,
  val fileType: FileType,
  val fileId: String,
): NavArgs {
  @Suppress("UNCHECKED_CAST", "DEPRECATION")
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): DocumentViewerArgs {
      // The class loader is set before any read so that Parcelable values in the bundle can be
      // unmarshalled with this module's classes.
      bundle.classLoader = DocumentViewerArgs::class.java.classLoader
      val __category : DocumentCategory?
      if (bundle.containsKey("category")) {
        // This runtime check is on the declared class: if it is neither Parcelable nor
        // Serializable, reading stops with UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(DocumentCategory::class.java) ||
            Serializable::class.java.isAssignableFrom(DocumentCategory::class.java)) {
          // Bundle.get is deprecated, hence the suppression on the companion; the cast admits null
          // so the next check can report it.
          __category = bundle.get("category") as DocumentCategory?
        } else {
          throw UnsupportedOperationException(DocumentCategory::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__category == null) {
          throw IllegalArgumentException("Argument \"category\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"category\" is missing and does not have an android:defaultValue")
      }
      val __fileType : FileType?
      if (bundle.containsKey("fileType")) {
        if (Parcelable::class.java.isAssignableFrom(FileType::class.java) ||
            Serializable::class.java.isAssignableFrom(FileType::class.java)) {
          __fileType = bundle.get("fileType") as FileType?
        } else {
          throw UnsupportedOperationException(FileType::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__fileType == null) {
          throw IllegalArgumentException("Argument \"fileType\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"fileType\" is missing and does not have an android:defaultValue")
      }
      val __fileId : String?
      if (bundle.containsKey("fileId")) {
        // getString gives null both for a stored null and for a value of another type, and both
        // cases are rejected below.
        __fileId = bundle.getString("fileId")
        if (__fileId == null) {
          throw IllegalArgumentException("Argument \"fileId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"fileId\" is missing and does not have an android:defaultValue")
      }
      return DocumentViewerArgs(__category, __fileType, __fileId)
    }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is DocumentViewerArgs) return false
    if (category != other.category) return false
    if (fileType != other.fileType) return false
    if (fileId != other.fileId) return false
    return true
  }

  override fun hashCode(): Int {
    // Fields are combined with multiplier 31 in the order equals compares them, so equal instances
    // hash equally.
    var result = category.hashCode()
    result = 31 * result + fileType.hashCode()
    result = 31 * result + fileId.hashCode()
    return result
  }

  override fun toString() = "DocumentViewerFragmentArgs(category=$category, fileType=$fileType, fileId=$fileId)"
}

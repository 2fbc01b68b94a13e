/*
 * Builds the navigation arguments that open the document picker. The companion's invoke wraps the
 * options and flags in a private args object, whose getArguments packs them into a Bundle under
 * fixed string keys.
 */
package co.qualerex.mydocuments.upload

import android.os.Bundle
import co.qualerex.documentpicker.DocumentPickerOption
import destinations.DestinationIds
import app.navigation.FragmentArgs

/**
 * Builds the [FragmentArgs] for the document picker.
 */
class DocumentPickerDestination {

  companion object {

    /**
     * Lets callers write DocumentPickerDestination(options) like a constructor; omitted parameters
     * fall back to REQUEST_CODE and false flags.
     */
    operator fun invoke(
      options: Array<DocumentPickerOption>,
      requestCode: Int = REQUEST_CODE,
      forceSquareAspectRatio: Boolean = false,
      showFrontCameraFirst: Boolean = false
    ): FragmentArgs {
      return DocumentPicker(options, requestCode, forceSquareAspectRatio, showFrontCameraFirst)
    }

    internal const val REQUEST_CODE = 20220606
  }

  private data class DocumentPicker(
    private val options: Array<DocumentPickerOption>,
    private val requestCode: Int,
    private val forceSquareAspectRatio: Boolean,
    private val showFrontCameraFirst: Boolean
  ) : FragmentArgs {

    override val id: Int = DestinationIds.DocumentPicker

    override fun getArguments(): Bundle = Bundle().apply {
      putInt("requestCode", requestCode)
      putBoolean("forceSquareAspectRatio", forceSquareAspectRatio)
      putBoolean("showFrontCameraFirst", showFrontCameraFirst)
      // putParcelableArray requires DocumentPickerOption to be Parcelable; each call builds a
      // fresh Bundle.
      putParcelableArray("options", options)
    }
  }
}

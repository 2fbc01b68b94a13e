package signature

import android.net.Uri
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The signature drawn for a form field: the image's uri, or Uri.EMPTY when none was given. */
@Parcelize
data class SignatureResult(val fieldId: String, val uri: Uri) : Parcelable

package co.qualerex.domain

import android.os.Parcelable
import androidx.annotation.Keep

/**
 * Sealed, so a when over its subtypes can be exhaustive.
 */
@Keep sealed class CheckOutRequest : Parcelable

package co.qualerex.domain

import android.os.Parcelable
import androidx.annotation.Keep

@Keep sealed class CheckInRequest : Parcelable

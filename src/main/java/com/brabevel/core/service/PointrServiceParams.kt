package com.brabevel.core.service

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the SDK's foreground service shows in its notification while it runs.
 */
@Parcelize
data class PointrServiceParams(
    val notificationTitle: String,
    val notificationText: String
) : Parcelable

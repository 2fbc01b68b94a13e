package com.selbevia.origo.analytics.error

/** An analytics failure handed to the app's error listener: the [MelErrorCode] name and a message. */
data class AnalyticsError(val code: String, val message: String)

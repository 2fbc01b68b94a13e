package com.selbevia.origo.analytics.error

/** Event tracking could not be set up. */
class MelEventTrackException(message: String?) : Exception(message)

package app.origo.coroutines

import com.selbevia.origo.api.h_2

/** A reader-scanning session ([run] scans until cancelled). */
typealias Scanner = h_2

package com.selbevia.origo.service

/** Indoor positioning for the SDK: started by the tracking service. */
interface OrigoLocationHandle {
    fun isRunning(): Boolean

    fun start()

    fun stop()

    /** Fetches the site data to position against. */
    fun synchronize()
}

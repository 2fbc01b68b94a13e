/*
 * Wraps one string and returns it unchanged from toString.
 */
package com.selbevia.origo.api.logger

class LogMessage(private val message: String) {

    override fun toString(): String {
        return message
    }
}

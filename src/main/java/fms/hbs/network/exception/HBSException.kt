/*
 * Base exception for this network package, carrying only a message.
 */
package fms.hbs.network.exception

import androidx.annotation.Keep

@Keep
open class HBSException(message: String) : Exception(message)

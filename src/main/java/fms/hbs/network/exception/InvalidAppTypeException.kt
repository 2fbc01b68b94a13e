/*
 * HBSException subtype for an invalid app type, message only.
 */
package fms.hbs.network.exception

import androidx.annotation.Keep

@Keep
class InvalidAppTypeException(message: String) : HBSException(message)

/*
 * HBSException subtype for an invalid environment, message only.
 */
package fms.hbs.network.exception

import androidx.annotation.Keep

@Keep
class InvalidEnvException(message: String) : HBSException(message)

/*
 * Returns the receiver unless it is null; only then is block called.
 */
package com.brabevel.core.util.internal

internal fun <R> R?.orElse(block: () -> R): R {
    return this ?: block()
}

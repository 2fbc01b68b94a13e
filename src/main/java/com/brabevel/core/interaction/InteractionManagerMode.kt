/*
 * Source-only marker annotation whose companion holds the integer mode values, with -1 as unknown.
 */
package com.brabevel.core.interaction

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD)
annotation class InteractionManagerMode {
    companion object {
        const val UNKNOWN = -1
        const val AUTOMATIC = 0
        const val ALWAYS_ON = 1
        const val ALWAYS_OFF = 2
    }
}

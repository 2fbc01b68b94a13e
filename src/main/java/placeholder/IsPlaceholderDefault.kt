/*
 * Zero-argument function that always returns false, usable as a default factory.
 */
package placeholder

internal object IsPlaceholderDefault : () -> Boolean {
    override fun invoke(): Boolean = false
}

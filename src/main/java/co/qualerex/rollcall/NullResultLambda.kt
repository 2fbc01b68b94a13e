/*
 * Stateless singleton function that ignores its argument and always returns null.
 */
package co.qualerex.rollcall

private object NullResultLambda : (Any?) -> Nothing? {
    override fun invoke(obj: Any?): Nothing? {
        return null
    }
}

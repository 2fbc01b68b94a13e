package co.qualerex.pointr

/**
 * Makes the SDK object when the app starts, so that its broadcast receivers find it.
 */
class PointrInitializer(private val client: PointrClient) : () -> Unit {
    override fun invoke() {
        client.pointr
    }
}

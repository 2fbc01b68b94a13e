/*
 * Hands out the MobileKeysFacade singleton and a shared do-nothing callback, which ignores the
 * facade it is given.
 */
package app.origo.coroutines

import com.selbevia.origo.api.MobileKeysFacade

object ApiProvider {
    fun api(): MobileKeysFacade = MobileKeysFacade.getInstance()

    fun noopCallback(
        origoMobileKeysApi: MobileKeysFacade
    ): () -> Unit = NoopCallback

    private object NoopCallback : () -> Unit {
        override fun invoke() {
            // no op
        }
    }
}

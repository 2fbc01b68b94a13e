package app.origo.coroutines

import com.selbevia.origo.api.f_2

object ApiProvider {
    fun api(): f_2 = f_2.o()

    /**
     * Ignores its argument and always returns one shared do-nothing callback.
     */
    fun noopCallback(
        origoMobileKeysApi: f_2
    ): () -> Unit = NoopCallback

    private object NoopCallback : () -> Unit {
        override fun invoke() {
            // no op
        }
    }
}

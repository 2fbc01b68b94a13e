package runtime

import android.content.Context
import java.time.Clock
import kotlinx.coroutines.CoroutineDispatcher
import dagger.hilt.EntryPoints

interface AppComponents {
    /**
     * The clock provided by the application components.
     */
    val clock: Clock

    /**
     * The coroutine dispatcher provided by the application components.
     */
    val dispatcher: CoroutineDispatcher

    companion object {
        /**
         * Passes the application context rather than the given one, and a result of another type
         * throws ClassCastException.
         */
        fun fromContext(context: Context): AppComponents =
            EntryPoints.get(context.applicationContext, AppComponents::class.java)
    }
}

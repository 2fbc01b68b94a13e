package guard

import android.os.Looper

/** Views may only be listened to from the main thread. */
object MainThreadGuard {
    fun ensure() {
        check(Looper.myLooper() == Looper.getMainLooper()) {
            "Expected to be called on the main thread but was " + Thread.currentThread().name
        }
    }
}

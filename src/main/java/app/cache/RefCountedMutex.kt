package app.cache

import kotlinx.coroutines.sync.Mutex

/**
 * A custom mutex wrapper class used for maintaining reference count, indicating whether the current mutex is being
 * accessed by other coroutines.
 */
internal class RefCountedMutex(
  val mutex: Mutex,
  var count: Int
)

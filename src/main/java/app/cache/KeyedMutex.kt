package app.cache

import concurrent.ConcurrentMutMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class KeyedMutex<K> {

  /**
   * Keeps a mutex per key only while callers hold or wait for it; count is that number of callers.
   */
  private val refCounts = ConcurrentMutMap<K, RefCountedMutex>()

  private val lock = ReentrantLock()

  /**
   * Acquire or return a cached mutex for a given key
   */
  private fun acquireMutex(key: K): Mutex {
    // The lookup, increment and put happen under one lock, so concurrent callers of a key share
    // one Mutex and count.
    return lock.withLock {
      // Retrieve existing RefCountedReentrantLock or create a new one
      val refCountedReentrantLock = refCounts.get(key) ?: RefCountedMutex(Mutex(), 0)

      // Increment reference count for one more user of this key
      refCountedReentrantLock.count++

      // Store the RefCountedReentrantLock if the map does not hold it yet
      if (refCounts.get(key) == null) {
        refCounts.put(key, refCountedReentrantLock)
      }

      // Return the actual Mutex
      return@withLock refCountedReentrantLock.mutex
    }
  }


  /**
   * Decrements the reference count for [key] and drops the entry once no one uses it.
   */
  private fun releaseMutex(key: K) {
    lock.withLock {
      val refCountedReentrantLock = refCounts[key] ?: return

      refCountedReentrantLock.count -= 1  // reduce count
      // If no other coroutine needs the lock, remove it
      if (refCountedReentrantLock.count == 0) {
        // A later acquire for this key creates a fresh mutex.
        refCounts.remove(key)  // Remove lock only if no more coroutines are using it
      }
    }
  }

  /**
   * Runs [block] while holding the mutex for [key].
   */
  suspend fun <T> withLock(key: K, block: suspend () -> T): T {
    // The reference is taken before waiting, so waiters keep the entry alive while the holder
    // runs.
    val mutex = acquireMutex(key)

    try{
      return mutex.withLock {
        block()
      }
    }finally {
      releaseMutex(key) // always drop the reference, even if block throws or waiting is cancelled
    }

  }
}

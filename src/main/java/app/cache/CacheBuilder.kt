package app.cache

import timing.CacheTicker
import timing.TimeSpan

internal class CacheBuilder : Cache.Builder {

  /**
   * Both expirations stay TimeSpan.INFINITE unless set; only write expiration has a setter here.
   */
  private var expireAfterWriteNanos = TimeSpan.INFINITE
  private var expireAfterAccessNanos = TimeSpan.INFINITE

  /**
   * -1 shows maximumSize was never called, since that setter rejects negatives.
   */
  private var maximumSize = -1L

  private var ticker: CacheTicker? = null

  /** Creates a [LocalCache] with the configured settings. */
  override fun <Key, Value> build(): Cache<Key, Value> {
    return LocalCache(
      defaultExpireAfterWriteNanos = expireAfterWriteNanos,
      defaultExpireAfterAccessNanos = expireAfterAccessNanos,
      maximumSize = maximumSize,
      evictionPolicy = ticker ?: CacheTicker.Default
    )
  }

  /** Sets how long an entry lives after it is written. */
  override fun expireAfterWrite(duration: TimeSpan): CacheBuilder {
    // Zero and negative durations throw IllegalArgumentException.
    require(duration.isPositive()) { "expireAfterWrite duration must be positive" }
    expireAfterWriteNanos = duration
    return this
  }

  /** Sets the maximum size of the cache. */
  override fun maximumSize(size: Long): CacheBuilder {
    require(size >= 0) { "maximum size must not be negative" }
    maximumSize = size
    return this
  }

  companion object
}

package app.cache

import timing.ComparableTimeMark
import tracing.TracedAtomicRef

/** A cache entry holding its [key], its [value] and its [accessTimeMark] and [writeTimeMark]. */
private class CacheEntry<Key : Any, Value>(
  val key: Key,
  val value: TracedAtomicRef<Value>,
  val accessTimeMark: TracedAtomicRef<ComparableTimeMark>,
  val writeTimeMark: TracedAtomicRef<ComparableTimeMark>
)

/*
 * Two-tier Cache: put writes only through the first tier, after building a new Key and passing
 * both extras maps through MapUtils.copyMap, while trimMemory hands the same level to the first
 * tier and then the second.
 */
package cache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.MapUtils;

/**
 * Reads from the first cache and falls back to the second; writes go to the first cache.
 */
public final class TieredCache implements Cache {
    @NotNull
    private final MemoryCache first;
    @NotNull
    private final MemoryCacheSink second;

    public TieredCache(@NotNull MemoryCache first2, @NotNull MemoryCacheSink second2) {
        this.first = first2;
        this.second = second2;
    }

    @Override // cache.Cache
    @Nullable
    public Cache.Result get(@NotNull Cache.Key key) {
        Cache.Result result = this.first.get(key);
        // A null from the first tier counts as a miss and falls through; the second tier's answer
        // is returned unchanged, even if it is null.
        return result != null ? result : this.second.get(key);
    }

    @Override // cache.Cache
    public void put(@NotNull Cache.Key key, @NotNull Cache.Result result) {
        // The stored key is a new Key object, separate from the one the caller passed in.
        Cache.Key key2 = new Cache.Key(key.getKey(), MapUtils.copyMap(key.getExtras()));
        this.first.put(key2, result.getBitmap(), MapUtils.copyMap(result.getExtras()));
    }

    @Override // cache.Cache
    public void trimMemory(int level) {
        this.first.trimMemory(level);
        this.second.trimMemory(level);
    }
}

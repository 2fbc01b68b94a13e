/*
 * Keeps bitmaps in a size-weighted LRU store and passes whatever leaves that store to a
 * MemoryCacheSink delegate. Entries evicted, replaced or removed in the store reach the delegate
 * through LruBitmapStore.entryRemoved. Bitmaps larger than the whole capacity skip the store and
 * go straight to the delegate. get reads only the store and never asks the delegate. Sizes come
 * from BitmapUtils.sizeOf, and maxSize is counted in the same units.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import util.BitmapUtils;

public final class BitmapLruCache implements MemoryCache {
    @NotNull
    private final MemoryCacheSink delegate;
    @NotNull
    private final LruBitmapStore lruCache;

    public BitmapLruCache(int maxSize, @NotNull MemoryCacheSink delegate2) {
        this.delegate = delegate2;
        // The delegate is assigned before the store is built, so entryRemoved never sees it unset.
        this.lruCache = new LruBitmapStore(maxSize, this);
    }

    /**
     * Static accessor that lets LruBitmapStore reach the private delegate.
     */
    public static final MemoryCacheSink getDelegate(BitmapLruCache cache) {
        return cache.delegate;
    }

    @Override // cache.MemoryCache
    @Nullable
    public Cache.Result get(@NotNull Cache.Key key) {
        CachedBitmap cached = this.lruCache.get(key);
        if (cached != null) {
            return new Cache.Result(cached.getBitmap(), cached.getExtras());
        }
        return null;
    }

    @Override // cache.MemoryCache
    public void put(@NotNull Cache.Key key, @NotNull Bitmap bitmap, @NotNull Map<String, ? extends Object> map) {
        int size = BitmapUtils.sizeOf(bitmap);
        // A bitmap exactly at capacity is still cached: with maxSize 100, size 100 is stored and
        // size 101 is forwarded.
        if (size <= getMaxSize()) {
            this.lruCache.put(key, new CachedBitmap(bitmap, map, size));
            return;
        }
        // Too large for this cache: drop any stale entry and hand the bitmap to the delegate.
        this.lruCache.remove(key);
        this.delegate.put(key, bitmap, map, size);
    }

    public void clear() {
        this.lruCache.evictAll();
    }

    public int getMaxSize() {
        return this.lruCache.maxSize();
    }

    public int getSize() {
        return this.lruCache.size();
    }

    @Override // cache.MemoryCache
    public void trimMemory(int level) {
        // Level 40 or above empties the store. Levels 10 to 19 halve it, so 1000 becomes 500. Any
        // other level leaves it alone. Trimmed entries go to the delegate.
        if (level >= 40) {
            clear();
        } else if (10 <= level && level < 20) {
            this.lruCache.trimToSize(getSize() / 2);
        }
    }

    static final class CachedBitmap {
        @NotNull
        private final Bitmap bitmap;
        @NotNull
        private final Map<String, Object> extras;
        private final int size;

        public CachedBitmap(@NotNull Bitmap bitmap2, @NotNull Map<String, ? extends Object> map, int size2) {
            this.bitmap = bitmap2;
            // Keeps the caller's map object as is; the cast does not copy it.
            this.extras = (Map<String, Object>) map;
            this.size = size2;
        }

        @NotNull
        public final Bitmap getBitmap() {
            return this.bitmap;
        }

        @NotNull
        public final Map<String, Object> getExtras() {
            return this.extras;
        }

        public final int getSize() {
            return this.size;
        }
    }
}

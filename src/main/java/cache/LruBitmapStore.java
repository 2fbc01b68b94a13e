/*
 * LRU map from Cache.Key to CachedBitmap whose capacity counts the size each entry carries rather
 * than the number of entries.
 */
package cache;

import androidx.collection.LruCache;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LruBitmapStore extends LruCache<Cache.Key, BitmapLruCache.CachedBitmap> {
    final BitmapLruCache cache;

    LruBitmapStore(int i, BitmapLruCache bitmapLruCache) {
        super(i);
        this.cache = bitmapLruCache;
    }

    // Every removed entry is passed on to the owning cache's delegate.
    @Override
    protected void entryRemoved(boolean evicted, @NotNull Cache.Key key2, @NotNull BitmapLruCache.CachedBitmap cachedBitmap, @Nullable BitmapLruCache.CachedBitmap newValue) {
        // newValue is ignored; evicted, replaced and explicitly removed values all take this path.
        BitmapLruCache.getDelegate(this.cache).put(key2, cachedBitmap.getBitmap(), cachedBitmap.getExtras(), cachedBitmap.getSize());
    }

    @Override
    protected int sizeOf(@NotNull Cache.Key key2, @NotNull BitmapLruCache.CachedBitmap cachedBitmap) {
        return cachedBitmap.getSize();
    }
}

/*
 * MemoryCache that stores nothing itself: put measures the bitmap's byte size and passes
 * everything to the delegate, get always answers null, and trimMemory ignores every level. The
 * delegate is written to here but is never read or trimmed.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Map;

import util.BitmapUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ForwardingCache implements MemoryCache {
    @NotNull
    private final MemoryCacheSink delegate;

    public ForwardingCache(@NotNull MemoryCacheSink delegate2) {
        this.delegate = delegate2;
    }

    @Override // cache.MemoryCache
    public void trimMemory(int level) {
    }

    @Override // cache.MemoryCache
    @Nullable
    public Cache.Result get(@NotNull Cache.Key key) {
        return null;
    }

    @Override // cache.MemoryCache
    public void put(@NotNull Cache.Key key, @NotNull Bitmap bitmap, @NotNull Map<String, ? extends Object> map) {
        this.delegate.put(key, bitmap, map, BitmapUtils.sizeOf(bitmap));
    }
}

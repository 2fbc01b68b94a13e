/*
 * MemoryCacheSink that discards everything: put drops its input, get always returns null and
 * trimMemory does nothing, so a cache using it as a delegate loses what it evicts.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NoOpCache implements MemoryCacheSink {
    @Override // cache.MemoryCacheSink
    public void trimMemory(int level) {
    }

    @Override // cache.MemoryCacheSink
    @Nullable
    public Cache.Result get(@NotNull Cache.Key key) {
        return null;
    }

    @Override // cache.MemoryCacheSink
    public void put(@NotNull Cache.Key key, @NotNull Bitmap bitmap, @NotNull Map<String, ? extends Object> map, int size) {
    }
}

/*
 * Receiving end for bitmaps a MemoryCache gives up; unlike MemoryCache, put also takes the size
 * the sender already computed.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MemoryCacheSink {
    @Nullable
    Cache.Result get(@NotNull Cache.Key key2);

    void put(@NotNull Cache.Key key2, @NotNull Bitmap bitmap, @NotNull Map<String, ? extends Object> map, int size);

    void trimMemory(int level);
}

/*
 * Bitmap cache contract that serves as TieredCache's first tier and is implemented by
 * BitmapLruCache and ForwardingCache.
 */
package cache;

import android.graphics.Bitmap;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface MemoryCache {
    @Nullable
    Cache.Result get(@NotNull Cache.Key key);

    void put(@NotNull Cache.Key key, @NotNull Bitmap bitmap, @NotNull Map<String, ? extends Object> map);

    void trimMemory(int level);
}

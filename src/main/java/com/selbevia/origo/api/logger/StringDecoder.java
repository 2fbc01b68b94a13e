/*
 * Contract for turning either a seed with up to three optional strings, or a numeric id, into a
 * non-null string.
 */
package com.selbevia.origo.api.logger;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface StringDecoder {
    @NotNull
    String decodeString(long seed, @Nullable String first, @Nullable String second, @Nullable String third);

    @NotNull
    String lookupString(long id);
}

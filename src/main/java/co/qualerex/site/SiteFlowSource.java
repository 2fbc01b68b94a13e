/*
 * Returns a Flow of SiteFlowState values selected by a string key.
 */
package co.qualerex.site;

import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public interface SiteFlowSource {
    @NotNull
    Flow<SiteFlowState> observeByKey(@NotNull String key);
}

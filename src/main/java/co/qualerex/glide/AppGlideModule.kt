/*
 * Configures Glide by replaying callback sets fetched from ComponentLocator for the given context:
 * builder callbacks run in applyOptions and registry callbacks run in registerComponents, with
 * manifest module parsing turned off.
 */
package co.qualerex.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import glidemodule.GlideModuleBase
import inject.ComponentLocator

internal class AppGlideModule: GlideModuleBase() {

    /**
     * Returning false stops Glide from also loading modules declared in the manifest.
     */
    override fun isManifestParsingEnabled(): Boolean = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        val glideConfig = IRootGlideConfigRegistry.getGlideConfig(context)
        glideConfig.getBuilderCallbacks().forEach { callback -> callback.invoke(builder) }
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val glideConfig = IRootGlideConfigRegistry.getGlideConfig(context)
        glideConfig.getRegistryCallbacks().forEach { callback -> callback.invoke(registry) }
    }

    internal interface IRootGlideConfigRegistry {

        fun getBuilderCallbacks(): Set<(GlideBuilder) -> Unit>
        fun getRegistryCallbacks(): Set<(Registry) -> Unit>

        companion object {
            // Looked up again on each call rather than cached.
            fun getGlideConfig(context: Context): IRootGlideConfigRegistry {
                return ComponentLocator.get(context, IRootGlideConfigRegistry::class.java)
            }
        }
    }

}

/*
 * Supplies a fallback map fragment configuration: each call logs a warning that the fragment
 * should be created through newInstance, then returns a newly constructed default
 * MapFragmentConfiguration.
 */
package com.brabevel.core.map.widget.mapview

import com.brabevel.core.map.widget.PTRMapWidgetConfiguration
import com.brabevel.core.nativecore.wrappers.Plog

internal object DefaultMapFragmentConfiguration : () -> PTRMapWidgetConfiguration.MapFragmentConfiguration {
    override fun invoke(): PTRMapWidgetConfiguration.MapFragmentConfiguration {
        Plog.w("Please create the ${PTRMapFragment::class.java} using newInstance method!")
        return PTRMapWidgetConfiguration.MapFragmentConfiguration()
    }
}

/*
 * Stateless callback that discards the string it receives, null included.
 */
package com.brabevel.core.map.views

internal object DeepLinkUrlCallback : (String?) -> Unit {
	override operator fun invoke(it: String?) {
	}

}

/*
 * Callback that ignores its message. PoiShowCallback uses it when no callback was supplied.
 */
package com.brabevel.core.map.views

internal object PoiShowNoOpCallback : (String?) -> Unit{

    override fun invoke(p1: String?) {}

}

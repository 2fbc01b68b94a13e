/*
 * Error callback that ignores its argument, whether null or not.
 */
package com.brabevel.core.map.views

import com.brabevel.core.map.models.PTRBaseError

internal object FocusMapOnPoiNestedNoOp : (PTRBaseError?) -> Unit {
    override fun invoke(error: PTRBaseError?) {}
}

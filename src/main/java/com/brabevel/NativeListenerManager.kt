package com.brabevel

import com.brabevel.core.site.SiteManager
import com.brabevel.core.util.CppSharedPtr

/**
 * Base of the site manager: its listeners are registered with the native core.
 */
abstract class NativeListenerManager(cppSharedPtr: CppSharedPtr) : NativeManagerBase<SiteManager.Listener>(cppSharedPtr)

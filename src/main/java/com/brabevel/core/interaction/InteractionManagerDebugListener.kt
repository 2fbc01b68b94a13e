package com.brabevel.core.interaction

import com.brabevel.core.management.PTRListener

/**
 * Listener of the interaction manager's debug events.
 */
interface InteractionManagerDebugListener : PTRListener

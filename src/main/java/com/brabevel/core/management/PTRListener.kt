package com.brabevel.core.management

/**
 * Common type of every listener that the SDK's managers advertise to.
 */
interface PTRListener

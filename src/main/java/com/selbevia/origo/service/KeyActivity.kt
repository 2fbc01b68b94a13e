package com.selbevia.origo.service

/** The tracking service as the SDK runs it: [TrackingService] is abstract and stops this class. */
class KeyActivity : TrackingService()

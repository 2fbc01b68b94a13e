package com.selbevia.origo.api.sds.internal

/** Key/value store on the SDS table; [SecurePrefs] opens it on init. */
class SdsStore(val dao: OrigoSdsDao)

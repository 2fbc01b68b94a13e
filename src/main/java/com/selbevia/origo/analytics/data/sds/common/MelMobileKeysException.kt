/*
 * Wraps a secured-storage error code and an optional cause message in an exception. Every property
 * read also advances two counters shared by all instances, so what a read does depends on earlier
 * reads.
 */
package com.selbevia.origo.analytics.data.sds.common

class MelMobileKeysException(
    errorCode: MelSecuredStorageErrorCode,
    causeMessage: String?
) : Exception() {

    val causeMessage: String? = causeMessage
        get() {
            val slot = causeMessageSlot
            // This works out to slot plus 55, modulo 128. The lines below then leave
            // causeMessageSlot at that value plus 29, so starting from 1, errorCodeSlot becomes 56
            // and causeMessageSlot becomes 85.
            val mixed = ((slot and 56) + (slot or 56) - 1) % 128
            errorCodeSlot = mixed
            val shifted = ((mixed or 30) shl 1) - (mixed xor 30)
            causeMessageSlot = (shifted.inv() + (shifted shl 1)) % 128
            return field
        }

    val melSecuredFileStorageErrorErrorCode: MelSecuredStorageErrorCode = errorCode
        get() {
            val slot = errorCodeSlot
            val low = slot and 27
            val high = slot xor 27 or low
            // This equals slot plus 27, so the read throws whenever errorCodeSlot is odd. Starting
            // from 0, sum is 27 and nothing is thrown; causeMessageSlot becomes 27 and
            // errorCodeSlot becomes 110.
            val sum = ((low or high) shl 1) - (high xor low)
            val next = sum % 128
            causeMessageSlot = next
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
            val both = next and 83
            errorCodeSlot = (((next or 83) and both.inv()) + (both shl 1)) % 128
            return field
        }

    companion object{
        // Counters updated on each accessor call.
        private var errorCodeSlot = 0
        private var causeMessageSlot = 1

    }
}

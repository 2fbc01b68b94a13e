/*
 * Supplies a Runnable wrapping an IpSyncManager and offers a static sync that clears the manager's
 * pending work and then resumes syncing. The companion counters flags and sequence are shared
 * across instances and syncOwner, and each step rewrites one from the other modulo 128.
 */
package com.selbevia.origo.ip.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class OwnerSyncAction(
    private val owner: IpSyncManager
) : Lambda<Runnable>(0), Function0<Runnable> {

    companion object {

        private var flags: Int = 0

        private var sequence: Int = 1

        fun syncOwner(manager: IpSyncManager) {
            val current = flags
            // The xor plus shifted-and form adds 0x79, so sequence becomes flags + 121 modulo 128.
            sequence = (((current and 0x79.inv()) or (current.inv() and 0x79)) + ((current and 0x79) shl 1)) % 128
            manager.clearPending()
            manager.resumeSync()

            val latest = sequence
            val mixed = latest xor 0x75
            val carry = -(-((latest and 0x75) shl 1))
            // mixed plus carry equals latest + 0x75. From flags 0, sequence is 121 and flags
            // becomes 238 % 128 = 110.
            flags = (((mixed or carry) shl 1) - (carry xor mixed)) % 128
        }
    }

    private fun createRunnable(): Runnable {
        val syncRunnable = OwnerSyncRunnable(owner)
        val current = flags
        val low = current and 0x49
        val high = -(-((current xor 0x49) or low))
        // low plus high equals current + 0x49, so from flags 0 next is 73.
        val next = (low xor high) + ((high and low) shl 1)
        sequence = next % 128
        if (next % 2 == 0) {
            // Always throws ArithmeticException
            val unused = 17 / 0
        }
        return syncRunnable
    }

    override fun invoke(): Runnable {
        val current = flags
        val low = current and 0x33
        val high = -(-((current xor 0x33) or low))
        sequence = ((low xor high) + ((high and low) shl 1)) % 128

        val syncRunnable = createRunnable()
        // From flags 0, sequence is 51 after the first step and 73 after createRunnable, and flags
        // ends at (73 + 115) % 128 = 60.
        flags = (sequence + 115) % 128

        return syncRunnable
    }
}

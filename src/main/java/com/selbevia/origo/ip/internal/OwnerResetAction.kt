/*
 * Supplies a Runnable wrapping an IpSyncManager and offers a static reset that clears the
 * manager's scheduled-handler state and then resumes syncing. Two companion counters, flags and
 * sequence, are shared by every instance and by resetOwner. Each step advances one of them modulo
 * 128, and the parity of the new value picks the branch taken.
 */
package com.selbevia.origo.ip.internal

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class OwnerResetAction(
    private val owner: IpSyncManager
) : Lambda<Runnable>(0), Function0<Runnable> {

    companion object {
        private var flags: Int = 0

        private var sequence: Int = 1

        internal fun resetOwner(manager: IpSyncManager) {
            // Parity of the rolling counters decides whether the call fails
            val current = flags
            // (a and 2) + (a or 2) equals a + 2, so next is flags + 1; from flags 0 this gives 1,
            // which is odd, so the first branch is skipped.
            val next = (current and 2) + (current or 2) - 1
            sequence = next % 128
            if (next % 2 == 0) {
                manager.clearHandlerScheduled()
                manager.resumeSync()
                throw NullPointerException()
            }
            manager.clearHandlerScheduled()
            manager.resumeSync()
            val latest = flags
            // mixed plus carry equals latest + 0x35, so from flags 0 the sum is 53 and sequence
            // becomes 53.
            val mixed = (latest and 0x35.inv()) or (latest.inv() and 0x35)
            val carry = (latest and 0x35) shl 1
            val sum = (mixed and carry) + (carry or mixed)
            sequence = sum % 128
            if (sum % 2 == 0) {
                throw NullPointerException()
            }
        }
    }

    private fun createRunnable(): Runnable {
        val resetRunnable = OwnerResetRunnable(owner)
        val next = sequence + 27
        flags = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return resetRunnable
    }

    override fun invoke(): Runnable {
        val current = flags
        // (c or 2) * 2 minus (c xor 2) equals c + 2, so next is flags + 1.
        val next = ((current or 2) shl 1) - (current xor 2) - 1
        sequence = next % 128
        if (next % 2 == 0) {
            createRunnable()
            throw NullPointerException()
        }
        val resetRunnable = createRunnable()
        val latest = flags
        // after is latest + 5. From flags 0, invoke sets sequence to 1, createRunnable sets flags
        // to 1 + 27 = 28, and after becomes 33.
        val after = (latest xor 6) + ((latest and 6) shl 1) - 1
        sequence = after % 128
        if (after % 2 == 0) {
            throw NullPointerException()
        }
        return resetRunnable
    }
}

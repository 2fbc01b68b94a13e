/*
 * Collects the extra-data string from each mobile key's metadata into a new list, in the order the
 * MobileKeysFacade singleton returns the keys. Errors are printed and then dropped. If the fetch
 * fails, the list comes back empty. If a failure happens partway through the loop, the list holds
 * the names gathered up to that point.
 */
package app.lifecycle

import com.selbevia.origo.api.OrigoMobileKey
import com.selbevia.origo.api.MobileKeysFacade

/**
 * Lists the names of all mobile keys.
 */
object MobileKeyLister {
    // Flow counters; their parity selects branches.
    private var listTick: Int = 0
    private var listTock: Int = 1

    @JvmStatic
    fun listKeyNames(): List<String> {
        val keys = ArrayList<String>()
        val mobileKeys: List<OrigoMobileKey>
        val size: Int
        try {
            mobileKeys = MobileKeysFacade.getInstance().getOrigoMobileKeys().listMobileKeys()
            size = mobileKeys.size
        } catch (e: Exception) {
            e.printStackTrace()
            listTick = (listTock + 73) % 128
            return keys
        }
        // With listTick starting at 0, this sets listTock to 75. The first step below is then 158,
        // which is even, so the early stop is skipped.
        listTock = (listTick + 75) % 128
        var index = 0
        try {
            while (index < size) {
                val step = listTock + 83
                listTick = step % 128
                if (step % 2 != 0) {
                    // Stops the listing early.
                    mobileKeys[index].getMetadata()
                    throw NullPointerException()
                }
                // Missing metadata and a null extra-data value both add an empty string, so each
                // key read adds exactly one entry.
                val key = mobileKeys[index].getMetadata()
                var name: String?
                if (key != null) {
                    listTock = (listTick + 41) % 128
                    name = key.getExtraData()
                    listTick = (listTock + 115) % 128
                } else {
                    listTock = (listTick + 87) % 128
                    name = ""
                }
                if (name == null) {
                    listTock = (listTick + 13) % 128
                    name = ""
                }
                keys.add(name)
                index++
                listTick = (listTock + 85) % 128
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        listTick = (listTock + 73) % 128
        return keys
    }
}

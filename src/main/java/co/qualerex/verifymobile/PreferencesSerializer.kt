/*
 * Converts TimerPreferences to and from ProtoBuf bytes so the data store can persist the cooldown
 * timestamp.
 */
package co.qualerex.verifymobile

import androidx.datastore.core.Serializer
import co.qualerex.verifymobile.LocalVerifyMobileTimerService.TimerPreferences
import java.io.InputStream
import java.io.OutputStream
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.encodeToByteArray
import kotlinx.serialization.protobuf.ProtoBuf

class PreferencesSerializer: Serializer<TimerPreferences> {
    /**
     * A getter, so each read decodes a new instance rather than sharing one.
     */
    override val defaultValue: TimerPreferences
        get() = ProtoBuf.decodeFromByteArray<TimerPreferences>(byteArrayOf())

    override suspend fun writeTo(
        t: TimerPreferences,
        output: OutputStream
    ) {
        output.write(ProtoBuf.encodeToByteArray<TimerPreferences>(t))
    }

    override suspend fun readFrom(input: InputStream): TimerPreferences {
        // Reads the whole stream into memory and decodes it in one step.
        return ProtoBuf.decodeFromByteArray<TimerPreferences>(input.readBytes())

    }
}

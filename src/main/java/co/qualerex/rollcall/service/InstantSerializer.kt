/*
 * Encodes a java.time.Instant for kotlinx.serialization as one long of epoch milliseconds and
 * rebuilds it with Instant.ofEpochMilli.
 */
package co.qualerex.rollcall.service

import java.time.Instant
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

internal class InstantSerializer : KSerializer<Instant> {
        override val descriptor = PrimitiveSerialDescriptor("java.time.Instant", PrimitiveKind.LONG)

        override fun serialize(encoder: Encoder, value: Instant) {
            // toEpochMilli drops sub-millisecond precision, so an instant with 1_500_000 nanos
            // reads back with 1_000_000. It throws ArithmeticException for instants too far from
            // the epoch to fit in a long.
            encoder.encodeLong(value.toEpochMilli())
        }

        override fun deserialize(decoder: Decoder): Instant {
            return Instant.ofEpochMilli(decoder.decodeLong())
        }
    }

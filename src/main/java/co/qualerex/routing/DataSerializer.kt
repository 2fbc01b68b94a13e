/*
 * Converts the routing service's stored Data to and from ProtoBuf bytes, so a DataStore can
 * persist it in a file.
 */
package co.qualerex.routing

import androidx.datastore.core.Serializer

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.protobuf.ProtoBuf
import kotlinx.serialization.serializer

import java.io.InputStream
import java.io.OutputStream

/**
 * The opt-in is needed because the kotlinx ProtoBuf format is marked experimental.
 */
@OptIn(ExperimentalSerializationApi::class)
internal class DataSerializer : Serializer<RealRoutingService.Data> {

    private val format = ProtoBuf

    override suspend fun readFrom(input: InputStream): RealRoutingService.Data {
        // Reads the whole stream into memory before decoding it.
        return format.decodeFromByteArray(format.serializersModule.serializer<RealRoutingService.Data>(), input.readBytes())
    }

    override suspend fun writeTo(t: RealRoutingService.Data, output: OutputStream) {
        output.write(format.encodeToByteArray(format.serializersModule.serializer<RealRoutingService.Data>(), t))
    }

    /**
     * Built by decoding an empty payload through the same ProtoBuf path, so config takes its
     * declared default of null.
     */
    override val defaultValue: RealRoutingService.Data
        get() = format.decodeFromByteArray(format.serializersModule.serializer<RealRoutingService.Data>(), byteArrayOf())
}

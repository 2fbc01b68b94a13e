package co.qualerex.routing

import androidx.datastore.core.Serializer

import kotlinx.serialization.serializer

import java.io.InputStream
import java.io.OutputStream

/**
 * Reads and writes must use the same format and serializer, or stored bytes become unreadable.
 */
internal class DataSerializer : Serializer<RealRoutingService.Data> {

    private val format = vo.a_2.c

    override suspend fun readFrom(input: InputStream): RealRoutingService.Data {
        return format.b(format.a().serializer<RealRoutingService.Data>(), input.readBytes())
    }

    override suspend fun writeTo(t: RealRoutingService.Data, output: OutputStream) {
        output.write(format.c(format.a().serializer<RealRoutingService.Data>(), t))
    }

    /**
     * Built from empty input through the same format.
     */
    override val defaultValue: RealRoutingService.Data
        get() = format.b(format.a().serializer<RealRoutingService.Data>(), byteArrayOf())
}

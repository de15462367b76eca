/*
 * Converts a Duration to and from a structure holding one double element named seconds, using
 * kotlinx.serialization's structured encoding. Decoding reads element indices until the decoder
 * reports it is done, and encoding writes that one element.
 */
package com.evradex

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.encoding.decodeStructure
import kotlinx.serialization.encoding.encodeStructure

/**
 * Serializes a [Duration] as a structure with a single `seconds` element.
 */
object DurationSerializer : KSerializer<Duration> {
    private val doubleSerializer = Double.serializer()

    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("DurationSerializer") {
            element("seconds", doubleSerializer.descriptor)
        }

    override fun deserialize(decoder: Decoder): Duration =
        Duration(
            decoder.decodeStructure(descriptor) {
                // If the seconds element is absent, this stays 0.0, so an empty structure decodes
                // to a zero Duration.
                var seconds = 0.0
                while (true) {
                    // Each pass asks the decoder which element comes next. Index 0 is the only
                    // known element, and any other index throws IllegalStateException through
                    // error().
                    when (val index = decodeElementIndex(descriptor)) {
                        // If seconds appears more than once, the last value read wins.
                        0 -> seconds = decodeSerializableElement(descriptor, index, doubleSerializer)
                        CompositeDecoder.DECODE_DONE -> break
                        else -> error("Unexpected index: $index")
                    }
                }
                seconds
            }
        )

    override fun serialize(encoder: Encoder, value: Duration) =
        encoder.encodeStructure(descriptor) {
            // Only index 0 is written, which matches the single element in the descriptor.
            encodeSerializableElement(descriptor, 0, doubleSerializer, value.seconds)
        }
}

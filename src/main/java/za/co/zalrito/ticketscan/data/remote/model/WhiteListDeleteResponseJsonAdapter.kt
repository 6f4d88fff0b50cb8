/*
 * Converts a WhiteListDeleteResponse to and from a JSON object whose only key, t, holds the
 * integer ticket id. Reading tolerates extra keys but needs t to be present and non-null. Writing
 * emits just t.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WhiteListDeleteResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WhiteListDeleteResponse>() {
    private val options: JsonReader.Options = 
        JsonReader.Options.of("t")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "ticketId")

    override fun toString(): String = buildString(45) {
            append("GeneratedJsonAdapter(").append("WhiteListDeleteResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): WhiteListDeleteResponse {
        var ticketId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // When t occurs more than once, each later value overwrites ticketId, so
                // {"t":1,"t":2} yields 2.
                0 -> ticketId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketId", "t", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val int0 = ticketId ?: throw Util.missingProperty("ticketId", "t", reader)
        return WhiteListDeleteResponse(int0)
    }

    /**
     * A null value_ throws NullPointerException before anything is written, so this method never
     * leaves a half-open object on the writer. Callers that need null output must wrap the adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: WhiteListDeleteResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("t")
        intAdapter.toJson(writer, value_.ticketId)

        writer.endObject()
    }

}

/*
 * Converts AttendanceByNameResponse to and from a JSON object whose keys are "ti" for ticketId and
 * "io" for status. fromJson walks the object once, matching each key against the options table and
 * storing it in a nullable local, then builds the response only after endObject. toJson writes
 * both keys in a fixed order. Both directions reuse the same delegate adapters, which are obtained
 * from the Moshi instance at construction.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttendanceByNameResponseJsonAdapter(moshi: Moshi): JsonAdapter<AttendanceByNameResponse>() {

    /**
     * Index order matters: selectName returns 0 for "ti" and 1 for "io", and the when branches in
     * fromJson rely on those numbers.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ti", "io")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ticketId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AttendanceByNameResponse)"
    }

    override fun fromJson(reader: JsonReader): AttendanceByNameResponse {
        var ticketId: Int? = null
        var status: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    ticketId = intAdapter.fromJson(reader)
                    if (ticketId == null) {
                        throw Util.unexpectedNull("ticketId", "ti", reader)
                    }
                }
                1 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "io", reader)
                    }
                }
                -1 -> {
                    // selectName returns -1 without consuming the name, so both the name and its
                    // value must be skipped; otherwise the reader would stay on this key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return AttendanceByNameResponse(
            ticketId = ticketId ?: throw Util.missingProperty("ticketId", "ti", reader),
            status = status ?: throw Util.missingProperty("status", "io", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttendanceByNameResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ti")
        intAdapter.toJson(writer, value_.ticketId)
        writer.name("io")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }

}

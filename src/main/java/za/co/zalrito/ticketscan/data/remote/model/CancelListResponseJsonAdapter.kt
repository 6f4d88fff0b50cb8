/*
 * Maps CancelListResponse to and from a JSON object with keys "ti" and "cd", using an Int delegate
 * for the ticket id and a Long delegate for createdDate. fromJson scans the object's keys, routes
 * each to its delegate and skips unknown ones. It enforces presence only after endObject. toJson
 * writes both fields unconditionally.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CancelListResponseJsonAdapter(moshi: Moshi) : JsonAdapter<CancelListResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("ti", "cd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ticketId")

    /**
     * createdDate is read through a Long adapter, so a JSON number beyond Int range, such as
     * 3000000000, still fits.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "createdDate")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CancelListResponse)"
    }

    override fun fromJson(reader: JsonReader): CancelListResponse {
        var ticketId: Int? = null
        var createdDate: Long? = null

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
                    // Null is rejected at once rather than left unset, so a cd that is present but
                    // null yields an unexpected-null error instead of a missing-property one.
                    createdDate = longAdapter.fromJson(reader)
                    if (createdDate == null) {
                        throw Util.unexpectedNull("createdDate", "cd", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return CancelListResponse(
            ticketId = ticketId ?: throw Util.missingProperty("ticketId", "ti", reader),
            createdDate = createdDate ?: throw Util.missingProperty("createdDate", "cd", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CancelListResponse?) {
        // Only non-null values are handled; callers writing a nullable CancelListResponse must
        // wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("ti")
        intAdapter.toJson(writer, value_.ticketId)
        writer.name("cd")
        longAdapter.toJson(writer, value_.createdDate)
        writer.endObject()
    }
}

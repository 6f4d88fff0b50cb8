/*
 * Reads and writes AttendanceDeltaResponse as a JSON object keyed "t", "s" and "d". fromJson
 * accepts the keys in any order and collects each into a nullable local. Only after the object
 * closes does it check that all three arrived, and then it calls the constructor. toJson always
 * emits the keys as t, s, d.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttendanceDeltaResponseJsonAdapter(moshi: Moshi) : JsonAdapter<AttendanceDeltaResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("t", "s", "d")

    /**
     * A single Int delegate is reused for both ticketId and state.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "ticketId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "date")

    override fun toString(): String {
        return "GeneratedJsonAdapter(AttendanceDeltaResponse)"
    }

    override fun fromJson(reader: JsonReader): AttendanceDeltaResponse {
        var ticketId: Int? = null
        var state: Int? = null
        var date: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, so the last occurrence wins.
            // An explicit JSON null is rejected at once, with both the field and the key named.
            when (reader.selectName(options)) {
                0 -> {
                    ticketId = intAdapter.fromJson(reader)
                    if (ticketId == null) {
                        throw Util.unexpectedNull("ticketId", "t", reader)
                    }
                }
                1 -> {
                    state = intAdapter.fromJson(reader)
                    if (state == null) {
                        throw Util.unexpectedNull("state", "s", reader)
                    }
                }
                2 -> {
                    date = stringAdapter.fromJson(reader)
                    if (date == null) {
                        throw Util.unexpectedNull("date", "d", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checking for absence here, rather than inside the loop, lets keys arrive in any order.
        // For example, {"s":1,"d":"x"} gets through the loop but fails at this point, because no t
        // key ever set ticketId.
        return AttendanceDeltaResponse(
            ticketId = ticketId ?: throw Util.missingProperty("ticketId", "t", reader),
            state = state ?: throw Util.missingProperty("state", "s", reader),
            date = date ?: throw Util.missingProperty("date", "d", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AttendanceDeltaResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("t")
        intAdapter.toJson(writer, value_.ticketId)
        writer.name("s")
        intAdapter.toJson(writer, value_.state)
        writer.name("d")
        stringAdapter.toJson(writer, value_.date)
        writer.endObject()
    }

}

/*
 * Converts a CheckInOutResponse to and from a JSON object whose only recognised key is "Action",
 * which maps to the integer action property. fromJson matches each name in the object against the
 * options table, reads matched values through the Int adapter and skips every other key. toJson
 * writes that single key back from the object's action value.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckInOutResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckInOutResponse>() {
    /**
     * Position 0 in this table is "Action", so selectName returns 0 for that key and -1 for any
     * other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("Action")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "action")

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("CheckInOutResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CheckInOutResponse {
        var action: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null under Action throws at once instead of leaving action unset, so a
                // null value and a missing key raise different errors.
                0 ->
                    action =
                        intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "action",
                            "Action",
                            reader,
                        )
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If Action never appeared, missingProperty throws here; if the key appears twice, the
        // last value read wins.
        return CheckInOutResponse(
            action = action ?: throw Util.missingProperty("action", "Action", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: CheckInOutResponse?,
    ) {
        // This adapter rejects null values, so callers that need nullable output must wrap it with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("Action")
        intAdapter.toJson(writer, value_.action)
        writer.endObject()
    }
}

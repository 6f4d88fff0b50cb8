/*
 * Reads and writes TicketLookupResponse as a flat JSON object with five string fields. fromJson
 * matches each key against the options table and fills one local variable per field. Unknown keys
 * are skipped. Once the object ends, any field still null raises missingProperty before the
 * constructor is called. toJson emits d, a, g, t and m in that order and rejects a null value.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TicketLookupResponseJsonAdapter(moshi: Moshi) : JsonAdapter<TicketLookupResponse>() {

    /**
     * The order here must match the when indices below: d is 0, a is 1, g is 2, t is 3 and m is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("d", "a", "g", "t", "m")

    /**
     * One String adapter decodes all five fields, since every value has the same type.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "dateTime")

    override fun fromJson(reader: JsonReader): TicketLookupResponse {
        var dateTime: String? = null
        var action: String? = null
        var gate: String? = null
        var type: String? = null
        var mode: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key outside the table yields -1. For example, in {"d":"x","z":1,...} the z entry
            // is skipped whole, and reading goes on.
            when (reader.selectName(options)) {
                0 -> dateTime = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("dateTime", "d", reader)
                1 -> action = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("action", "a", reader)
                2 -> gate = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("gate", "g", reader)
                3 -> type = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("type", "t", reader)
                4 -> mode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("mode", "m", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // These checks run only after the whole object is consumed, so the error names the first
        // absent field in declaration order, not the order the keys appeared in.
        if (dateTime == null) throw Util.missingProperty("dateTime", "d", reader)
        if (action == null) throw Util.missingProperty("action", "a", reader)
        if (gate == null) throw Util.missingProperty("gate", "g", reader)
        if (type == null) throw Util.missingProperty("type", "t", reader)
        if (mode == null) throw Util.missingProperty("mode", "m", reader)

        return TicketLookupResponse(dateTime, action, gate, type, mode)
    }

    override fun toJson(writer: JsonWriter, value: TicketLookupResponse?) {
        // A null value throws here, so nullable values must go through a nullSafe wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("d"); stringAdapter.toJson(writer, value.dateTime)
        writer.name("a"); stringAdapter.toJson(writer, value.action)
        writer.name("g"); stringAdapter.toJson(writer, value.gate)
        writer.name("t"); stringAdapter.toJson(writer, value.type)
        writer.name("m"); stringAdapter.toJson(writer, value.mode)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(TicketLookupResponse)"
}

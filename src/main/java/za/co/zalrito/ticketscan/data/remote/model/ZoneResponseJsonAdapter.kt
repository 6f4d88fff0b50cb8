/*
 * Converts ZoneResponse to and from a JSON object keyed "z" for id and "n" for name. fromJson
 * collects values into locals while it scans the keys, and builds the object only after endObject.
 * toJson writes both keys in a fixed order.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ZoneResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ZoneResponse>() {

    /**
     * selectName returns each name's index in this list: "z" is 0 and "n" is 1, so reordering the
     * names would swap the fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("z", "n")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    override fun toString(): String = "GeneratedJsonAdapter(" + "ZoneResponse" + ")"

    override fun fromJson(reader: JsonReader): ZoneResponse {
        var id: Int? = null
        var name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value. Keys that don't match return -1 and are
            // skipped along with their values.
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // An explicit JSON null fails here at once, while an absent key fails only
                    // after the whole object has been read.
                    if (id == null) throw Util.unexpectedNull("id", "z", reader)
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) throw Util.unexpectedNull("name", "n", reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ZoneResponse(
            id = id ?: throw Util.missingProperty("id", "z", reader),
            name = name ?: throw Util.missingProperty("name", "n", reader),
        )
    }

    override fun toJson(writer: JsonWriter, value: ZoneResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("z")
        intAdapter.toJson(writer, value.id)
        writer.name("n")
        stringAdapter.toJson(writer, value.name)
        writer.endObject()
    }
}

/*
 * Converts a VenueResponse to and from a JSON object with the keys i, n, a and o. fromJson reads
 * the keys in any order into nullable locals and skips unknown keys. It builds the object only
 * after the whole JSON object has been read. toJson writes the four keys back in a fixed order.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VenueResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VenueResponse>() {
    /**
     * Option indexes 0 to 3 follow this key order, and the when branches in fromJson depend on it,
     * so reordering the keys here alone would store values in the wrong fields.
     */
    private val options: JsonReader.Options = 
        JsonReader.Options.of("i", "n", "a", "o")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "name")

    override fun toString(): String = buildString(35) {
            append("GeneratedJsonAdapter(").append("VenueResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): VenueResponse {
        var id: Int? = null
        var name: String? = null
        var appBlocked: String? = null
        var offline: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName leaves an unknown name unread and returns -1, so that branch must skip
            // both the name and its value. A key seen twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "i", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "n", reader)
                2 -> appBlocked = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("appBlocked", "a", reader)
                3 -> offline = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("offline", "o", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent key fails here with missingProperty: for example, an object holding only i, n
        // and a throws for offline under key o.
        val int0 = id ?: throw Util.missingProperty("id", "i", reader)
        val string0 = name ?: throw Util.missingProperty("name", "n", reader)
        val string1 = appBlocked ?: throw Util.missingProperty("appBlocked", "a", reader)
        val string2 = offline ?: throw Util.missingProperty("offline", "o", reader)
        return VenueResponse(int0,string0,string1,string2)
    }

    override fun toJson(writer: JsonWriter, value_: VenueResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("i")
        intAdapter.toJson(writer, value_.id)

        writer.name("n")
        stringAdapter.toJson(writer, value_.name)

        writer.name("a")
        stringAdapter.toJson(writer, value_.appBlocked)

        writer.name("o")
        stringAdapter.toJson(writer, value_.offline)

        writer.endObject()
    }

}

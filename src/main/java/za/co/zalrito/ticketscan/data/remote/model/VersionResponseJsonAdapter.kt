/*
 * Converts a VersionResponse to and from a JSON object with the single key v. fromJson skips every
 * other key and fails if v is absent or null. toJson writes only v and refuses a null value.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class VersionResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VersionResponse>() {
    private val options: JsonReader.Options = 
        JsonReader.Options.of("v")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "version")

    /**
     * The capacity of 37 equals the text's length: 21 characters before the name, 15 for
     * VersionResponse and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("VersionResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): VersionResponse {
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "v", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"x":1} skips x and then throws here, because version is still null.
        val string0 = version ?: throw Util.missingProperty("version", "v", reader)
        return VersionResponse(string0)
    }

    override fun toJson(writer: JsonWriter, value_: VersionResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("v")
        stringAdapter.toJson(writer, value_.version)

        writer.endObject()
    }

}

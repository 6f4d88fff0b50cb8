/*
 * Converts a WhiteListResponse to and from a JSON object with seven short keys: ti, tt, fn, ln, r,
 * o and cd. fromJson routes each known key, by its index in options, to the matching int, string
 * or long adapter. It keeps the results in nullable locals until endObject. Only then are all
 * seven checked, so the object is built only if every key was present. toJson writes the keys back
 * in the same fixed order.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class WhiteListResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WhiteListResponse>() {
    /**
     * Indexes 0 to 6 map to ticketId, title, firstName, lastName, role, organisation and
     * createdDate in the when block below. Changing the order here requires matching changes
     * there.
     */
    private val options: JsonReader.Options = 
        JsonReader.Options.of("ti", "tt", "fn", "ln", "r", "o", "cd")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf(), "ticketId")

    /**
     * This adapter is shared by all five string keys, not only title.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "title")

    /**
     * Unlike ticketId, createdDate uses a Long adapter, so it accepts numbers outside the Int
     * range, up to the Long limits.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, setOf(), "createdDate")

    override fun toString(): String = buildString(39) {
            append("GeneratedJsonAdapter(").append("WhiteListResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): WhiteListResponse {
        var ticketId: Int? = null
        var title: String? = null
        var firstName: String? = null
        var lastName: String? = null
        var role: String? = null
        var organisation: String? = null
        var createdDate: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null JSON value for any key throws unexpectedNull naming both the property and
                // its key; for example, "fn": null fails as firstName at fn. An absent key instead
                // reaches the missingProperty checks below.
                0 -> ticketId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ticketId", "ti", reader)
                1 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "tt", reader)
                2 -> firstName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("firstName", "fn", reader)
                3 -> lastName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lastName", "ln", reader)
                4 -> role = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("role", "r", reader)
                5 -> organisation = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("organisation", "o", reader)
                6 -> createdDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdDate", "cd", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The checks run in field order, so when several keys are missing, the first absent one in
        // this sequence is reported; for example, if tt and r are both missing, title is reported.
        val int0 = ticketId ?: throw Util.missingProperty("ticketId",
                "ti", reader)
        val string0 = title ?: throw Util.missingProperty("title",
                "tt", reader)
        val string1 = firstName ?: throw Util.missingProperty("firstName",
                "fn", reader)
        val string2 = lastName ?: throw Util.missingProperty("lastName",
                "ln", reader)
        val string3 = role ?: throw Util.missingProperty("role", "r", reader)
        val string4 = organisation ?: throw Util.missingProperty("organisation",
                "o", reader)
        val long0 = createdDate ?: throw Util.missingProperty("createdDate",
                "cd", reader)
        return WhiteListResponse(int0,string0,string1,string2,string3,string4,
                long0)
    }

    override fun toJson(writer: JsonWriter, value_: WhiteListResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("ti")
        intAdapter.toJson(writer, value_.ticketId)

        writer.name("tt")
        stringAdapter.toJson(writer, value_.title)

        writer.name("fn")
        stringAdapter.toJson(writer, value_.firstName)

        writer.name("ln")
        stringAdapter.toJson(writer, value_.lastName)

        writer.name("r")
        stringAdapter.toJson(writer, value_.role)

        writer.name("o")
        stringAdapter.toJson(writer, value_.organisation)

        writer.name("cd")
        longAdapter.toJson(writer, value_.createdDate)

        writer.endObject()
    }

}

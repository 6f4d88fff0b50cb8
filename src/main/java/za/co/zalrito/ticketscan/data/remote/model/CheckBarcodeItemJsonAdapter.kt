/*
 * Serialises CheckBarcodeItem to and from a JSON object with three string keys: s, e and a. A
 * single String delegate handles every field in both directions. fromJson fills three nullable
 * locals in whatever order the keys appear and ignores extra keys, then demands all three before
 * constructing. toJson writes s, e, a in that order.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class CheckBarcodeItemJsonAdapter(moshi: Moshi) : JsonAdapter<CheckBarcodeItem>() {

    /**
     * Positions in this table map to the when branches below: s is 0, e is 1 and a is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("s", "e", "a")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "status")

    override fun toString(): String {
        return "GeneratedJsonAdapter(CheckBarcodeItem)"
    }

    override fun fromJson(reader: JsonReader): CheckBarcodeItem {
        var status: String? = null
        var eventName: String? = null
        var action: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An empty string passes every check here; only null or an absent key is refused.
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "s", reader)
                    }
                }
                1 -> {
                    eventName = stringAdapter.fromJson(reader)
                    if (eventName == null) {
                        throw Util.unexpectedNull("eventName", "e", reader)
                    }
                }
                2 -> {
                    action = stringAdapter.fromJson(reader)
                    if (action == null) {
                        throw Util.unexpectedNull("action", "a", reader)
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For input {"s":"ok","e":"x"}, the loop completes and then the action check throws a
        // missing-property error that names action and key a.
        return CheckBarcodeItem(
            status = status ?: throw Util.missingProperty("status", "s", reader),
            eventName = eventName ?: throw Util.missingProperty("eventName", "e", reader),
            action = action ?: throw Util.missingProperty("action", "a", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: CheckBarcodeItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Key order on output is fixed regardless of input order, so a round trip may reorder
        // keys.
        writer.beginObject()
        writer.name("s")
        stringAdapter.toJson(writer, value_.status)
        writer.name("e")
        stringAdapter.toJson(writer, value_.eventName)
        writer.name("a")
        stringAdapter.toJson(writer, value_.action)
        writer.endObject()
    }

}

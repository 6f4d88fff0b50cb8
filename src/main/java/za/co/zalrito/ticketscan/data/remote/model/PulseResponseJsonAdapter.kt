/*
 * Reads and writes PulseResponse as a JSON object with a single status key. fromJson records in a
 * bit mask whether status was seen. If it was, the primary constructor is called directly. If it
 * was not, a reflective constructor that applies the declared default is looked up, cached and
 * invoked.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PulseResponseJsonAdapter(moshi: Moshi) : JsonAdapter<PulseResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("status")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "status")

    @Volatile private var constructorRef: Constructor<PulseResponse>? = null

    override fun fromJson(reader: JsonReader): PulseResponse {
        var status: String? = null
        // Every bit starts set, meaning no parameter has been read yet, and clearing bit 0 marks
        // status as read, which turns -1 into -2.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    status = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("status", "status", reader)
                    mask0 = mask0 and 1.inv()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A value of -2 proves status was present and non-null, so the !! cannot fail here.
        if (mask0 == -2) {
            return PulseResponse(status = status!!)
        }
        // Missing fields fall back to the defaults via the synthetic constructor
        val localConstructor = constructorRef
            ?: PulseResponse::class.java
                .getDeclaredConstructor(String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { constructorRef = it }
        // When status was absent the mask stays -1 with bit 0 set, so the constructor ignores the
        // null status argument and substitutes "ok".
        return localConstructor.newInstance(status, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: PulseResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("status"); stringAdapter.toJson(writer, value.status)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PulseResponse)"
}

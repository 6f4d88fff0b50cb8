/*
 * Reads and writes EventResponse as a JSON object keyed by "e", "n" and "d", which map to eventId,
 * name and startDate. Moshi supplies the Int, String and Long adapters at construction. fromJson
 * scans the object once, fills nullable locals, and builds the response only after all three keys
 * were seen. toJson writes the same three keys in a fixed order.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class EventResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EventResponse>() {
  /**
   * selectName returns the position of the matched key, so branches 0, 1 and 2 below must stay in
   * step with the order "e", "n", "d".
   */
  private val options: JsonReader.Options = JsonReader.Options.of("e", "n", "d")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "eventId")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "startDate")

  /**
   * Capacity 35 is the exact length: 21 characters for the prefix, 13 for the type name and 1 for
   * the closing parenthesis.
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("EventResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): EventResponse {
    var eventId: Int? = null
    var name: String? = null
    var startDate: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws instead of being stored, and a repeated key just
          // overwrites the earlier value.
          eventId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("eventId", "e",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "n",
              reader)
        }
        2 -> {
          startDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
              "d", reader)
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Any absent key fails here; for example, {"e":1,"n":"x"} throws for startDate.
    return EventResponse(
      eventId = eventId ?: throw Util.missingProperty("eventId", "e", reader),
      name = name ?: throw Util.missingProperty("name", "n", reader),
      startDate = startDate ?: throw Util.missingProperty("startDate", "d", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: EventResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("e")
    intAdapter.toJson(writer, value_.eventId)
    writer.name("n")
    stringAdapter.toJson(writer, value_.name)
    writer.name("d")
    longAdapter.toJson(writer, value_.startDate)
    writer.endObject()
  }
}

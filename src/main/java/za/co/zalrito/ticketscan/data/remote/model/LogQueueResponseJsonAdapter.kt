/*
 * Converts LogQueueResponse to and from a one-key JSON object {"r": ...}. The value must be a
 * non-null string, and other keys are skipped.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LogQueueResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LogQueueResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("r")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "processedIds")

  /**
   * 38 is 21 prefix characters, plus 16 for the type name, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
    append("GeneratedJsonAdapter(").append("LogQueueResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): LogQueueResponse {
    var processedIds: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // A JSON null for "r" throws here, and a later duplicate "r" replaces an earlier one.
        0 -> processedIds = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("processedIds",
            "r", reader)
      }
    }
    reader.endObject()
    // An object without "r", such as {}, throws instead of producing a value.
    return LogQueueResponse(
      processedIds = processedIds ?: throw Util.missingProperty("processedIds", "r", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LogQueueResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Output always holds exactly the one key, whatever other keys were skipped while reading.
    writer.beginObject()
    writer.name("r")
    stringAdapter.toJson(writer, value_.processedIds)
    writer.endObject()
  }
}

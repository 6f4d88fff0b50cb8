/*
 * Maps GateResponse to and from a JSON object with six short keys. One shared String adapter
 * handles the five text fields, and an Int adapter handles id. Decoding keeps each field in a
 * nullable local while it scans the keys, skips unknown keys, and then requires all six. Encoding
 * writes the six keys in the same order as the options list.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class GateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GateResponse>() {
  /**
   * Positions 0 to 5 in this list select the when branches in fromJson, so reordering the list
   * without the branches would put values into the wrong fields.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("u", "un", "ee", "zm", "lm", "g")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * 34 is 21 prefix characters, plus 12 for the type name, plus 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(34) {
    append("GeneratedJsonAdapter(").append("GateResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): GateResponse {
    var id: Int? = null
    var name: String? = null
    var entryExit: String? = null
    var zoneMask: String? = null
    var lockMode: String? = null
    var gateIdCsv: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both the key and its whole value, including nested objects or arrays, are consumed, so
          // the loop stays aligned on the next key.
          reader.skipName()
          reader.skipValue()
        }
        // A null for any key throws at once, and a repeated key keeps its last value.
        0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "u", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "un",
            reader)
        2 -> entryExit = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entryExit",
            "ee", reader)
        3 -> zoneMask = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("zoneMask",
            "zm", reader)
        4 -> lockMode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lockMode",
            "lm", reader)
        5 -> gateIdCsv = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gateIdCsv",
            "g", reader)
      }
    }
    reader.endObject()
    // The checks run in declaration order, so when several keys are absent the error names the
    // first one, for example id before name.
    return GateResponse(
      id = id ?: throw Util.missingProperty("id", "u", reader),
      name = name ?: throw Util.missingProperty("name", "un", reader),
      entryExit = entryExit ?: throw Util.missingProperty("entryExit", "ee", reader),
      zoneMask = zoneMask ?: throw Util.missingProperty("zoneMask", "zm", reader),
      lockMode = lockMode ?: throw Util.missingProperty("lockMode", "lm", reader),
      gateIdCsv = gateIdCsv ?: throw Util.missingProperty("gateIdCsv", "g", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: GateResponse?) {
    // Null is rejected here; a null-tolerant adapter comes from the nullSafe() wrapper named in
    // the message.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("u")
    intAdapter.toJson(writer, value_.id)
    writer.name("un")
    stringAdapter.toJson(writer, value_.name)
    writer.name("ee")
    stringAdapter.toJson(writer, value_.entryExit)
    writer.name("zm")
    stringAdapter.toJson(writer, value_.zoneMask)
    writer.name("lm")
    stringAdapter.toJson(writer, value_.lockMode)
    writer.name("g")
    stringAdapter.toJson(writer, value_.gateIdCsv)
    writer.endObject()
  }
}

/*
 * Reads and writes ApiResponse as a JSON object keyed r1 to r4, sending r1 through an adapter for
 * the single type argument and r2 to r4 through one shared list-of-Any adapter. While parsing,
 * fromJson records which keys appeared in a bit mask. If all four appeared, it calls the normal
 * constructor. Otherwise it calls the defaults constructor by reflection, so missing slots take
 * their declared defaults. That reflected constructor is looked up once and then cached in a
 * volatile field.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor
import java.lang.reflect.Type

@Suppress("unused")
class ApiResponseJsonAdapter<T>(moshi: Moshi, types: Array<Type>) :
    JsonAdapter<ApiResponse<T>>() {

  init {
    // types must hold exactly one entry, for T; any other count throws IllegalArgumentException
    // when the adapter is built.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  /**
   * The key order here fixes the selectName results: 0 for r1, 1 for r2, 2 for r3, 3 for r4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("r1", "r2", "r3", "r4")

  private val nullableTNullableAnyAdapter: JsonAdapter<T?> =
      moshi.adapter(types[0], emptySet(), "result1")

  private val nullableListOfAnyAdapter: JsonAdapter<List<Any>?> =
      moshi.adapter(
          Types.newParameterizedType(List::class.java, Any::class.java),
          emptySet(),
          "result2",
      )

  @Volatile
  private var constructorRef: Constructor<ApiResponse<T>>? = null

  override fun toString(): String = "GeneratedJsonAdapter(ApiResponse)"

  override fun fromJson(reader: JsonReader): ApiResponse<T> {
    reader.beginObject()
    var result1: T? = null
    var result2: List<Any>? = null
    var result3: List<Any>? = null
    var result4: List<Any>? = null
    // Starts as all ones, and each key found clears its bit (r1 bit 0 up to r4 bit 3). For
    // example, if only r1 and r3 arrive, the mask ends as 0xFFFFFFFA.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { result1 = nullableTNullableAnyAdapter.fromJson(reader); mask0 = mask0 and 1.inv() }
        1 -> { result2 = nullableListOfAnyAdapter.fromJson(reader); mask0 = mask0 and 2.inv() }
        2 -> { result3 = nullableListOfAnyAdapter.fromJson(reader); mask0 = mask0 and 4.inv() }
        3 -> { result4 = nullableListOfAnyAdapter.fromJson(reader); mask0 = mask0 and 8.inv() }
        -1 -> { reader.skipName(); reader.skipValue() }
      }
    }
    reader.endObject()
    // All four keys clear the low four bits, giving 0xFFFFFFF0. A repeated key clears the same bit
    // again, so the mask is unchanged and the last value read wins.
    if (mask0 == 0xFFFFFFF0.toInt()) {
      return ApiResponse(result1 = result1, result2 = result2, result3 = result3, result4 = result4)
    }
    // Some fields were absent: use the synthetic defaults constructor with the presence mask
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ApiResponse<T>> = this.constructorRef
        ?: (ApiResponse::class.java.getDeclaredConstructor(
            Any::class.java,
            List::class.java,
            List::class.java,
            List::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER,
        ) as Constructor<ApiResponse<T>>).also { this.constructorRef = it }
    // The mask tells the defaults constructor which arguments to replace with defaults; the
    // trailing null fills its marker parameter.
    return localConstructor.newInstance(
        result1,
        result2,
        result3,
        result4,
        mask0,
        null,
    )
  }

  override fun toJson(writer: JsonWriter, value_: ApiResponse<T>?) {
    if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    // Each key is written even when its value is null.
    writer.name("r1"); nullableTNullableAnyAdapter.toJson(writer, value_.result1)
    writer.name("r2"); nullableListOfAnyAdapter.toJson(writer, value_.result2)
    writer.name("r3"); nullableListOfAnyAdapter.toJson(writer, value_.result3)
    writer.name("r4"); nullableListOfAnyAdapter.toJson(writer, value_.result4)
    writer.endObject()
  }
}

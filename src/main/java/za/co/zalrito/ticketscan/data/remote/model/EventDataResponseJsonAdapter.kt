/*
 * Converts EventDataResponse objects to and from a JSON object whose 25 keys are short codes such
 * as "ei", "ca" or "ss". fromJson reads the keys in any order into local variables and requires
 * every key except "ss". It then builds the object in one of two ways. If "ss" was present, it
 * calls the normal constructor. If "ss" was absent, it calls a defaults constructor found by
 * reflection and cached in constructorRef. toJson writes the same 25 keys in the fixed order of
 * the options table. The Moshi instance supplies the two String adapters at construction, and all
 * per-call data lives in locals.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Takes a Moshi only to look up its String adapters. Once built, one instance can serve many
 * calls, because fromJson and toJson keep everything they read or write in locals.
 */
public class EventDataResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<EventDataResponse>() {
    /**
     * Returns the fixed label "GeneratedJsonAdapter(EventDataResponse)". The capacity 39 is its
     * exact length: 21 characters of prefix, 17 for the type name and 1 closing parenthesis.
     */
    public override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("EventDataResponse").append(')')
    }


    /**
     * The key order here is the contract for selectName in fromJson: "ei" maps to 0 and "ss" maps
     * to 24. Reordering or inserting a key shifts the index of every when branch below, so those
     * branches must be changed to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("ei",
            "edi", "k1", "k2", "lu", "vn", "en", "ed", "ca", "ci", "asp", "ase", "apb",
            "aov", "apa", "ar5", "t", "r", "c", "w", "n", "za", "zi", "p", "ss")


    /**
     * One non-null String adapter serves all 24 required keys. The "eventId" passed here only
     * labels the lookup and does not tie the adapter to that property.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "eventId")


    /**
     * Used only for "ss", the one key whose JSON null is accepted and stored rather than turned
     * into an error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "sessionExpired")


    /**
     * Caches the constructor found by reflection on the first parse that lacks "ss", so later
     * parses skip getDeclaredConstructor. Volatile makes a stored value visible to other threads.
     * Two threads racing on first use may both look it up, and the second write simply replaces
     * the first.
     */
    @Volatile
    private var constructorRef: Constructor<EventDataResponse>? = null


    /**
     * Reads one JSON object and either returns a fully built EventDataResponse or throws. Values
     * are held in nullable locals so that, after the loop, a key that never appeared can be told
     * apart from one that did.
     */
    public override fun fromJson(reader: JsonReader): EventDataResponse {
        var eventId: String? = null
        var eventDayId: String? = null
        var key1: String? = null
        var key2: String? = null
        var lastUpdated: String? = null
        var venueName: String? = null
        var eventName: String? = null
        var eventDate: String? = null
        var countAttendanceTotal: String? = null
        var countAttendanceCurrent: String? = null
        var countSpectator: String? = null
        var countService: String? = null
        var countPushbutton: String? = null
        var countOverride: String? = null
        var countParking: String? = null
        var flowRate: String? = null
        var turnstiles: String? = null
        var rates: String? = null
        var cancelListCount: String? = null
        var whiteListCount: String? = null
        var nfcListCount: String? = null
        var zoneAttendanceTotal: String? = null
        var zoneAttendanceCurrent: String? = null
        var packages: String? = null
        var sessionExpired: String? = null
        // Bit mask passed to the defaults constructor, where a set bit asks for that parameter's
        // default. Starting at -1 sets every bit, and only bit 24, for sessionExpired, is ever
        // cleared below.
        var mask: Int = -1
        // Throws if the next token is not an object, so an array or a bare string fails before any
        // field is read.
        reader.beginObject()
        // Consumes each name/value pair in turn. If a key appears twice, it is read again and the
        // later value overwrites the earlier one.
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for any name not listed there.
            when (reader.selectName(options)) {
                // Each required key rejects an explicit JSON null at once through unexpectedNull,
                // which names the property, its key and the reader path. A key that is absent is
                // only caught after the loop.
                0 -> {
                    eventId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventId", "ei", reader)
                }
                1 -> {
                    eventDayId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventDayId", "edi", reader)
                }
                2 -> {
                    key1 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key1",
                            "k1", reader)
                }
                3 -> {
                    key2 = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("key2",
                            "k2", reader)
                }
                4 -> {
                    lastUpdated = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "lastUpdated", "lu", reader)
                }
                5 -> {
                    venueName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "venueName", "vn", reader)
                }
                6 -> {
                    eventName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventName", "en", reader)
                }
                7 -> {
                    eventDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "eventDate", "ed", reader)
                }
                8 -> {
                    countAttendanceTotal = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("countAttendanceTotal", "ca", reader)
                }
                9 -> {
                    countAttendanceCurrent = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("countAttendanceCurrent", "ci", reader)
                }
                10 -> {
                    countSpectator = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countSpectator", "asp", reader)
                }
                11 -> {
                    countService = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countService", "ase", reader)
                }
                12 -> {
                    countPushbutton = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countPushbutton", "apb", reader)
                }
                13 -> {
                    countOverride = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countOverride", "aov", reader)
                }
                14 -> {
                    countParking = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "countParking", "apa", reader)
                }
                15 -> {
                    flowRate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "flowRate", "ar5", reader)
                }
                16 -> {
                    turnstiles = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "turnstiles", "t", reader)
                }
                17 -> {
                    rates = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rates",
                            "r", reader)
                }
                18 -> {
                    cancelListCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "cancelListCount", "c", reader)
                }
                19 -> {
                    whiteListCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "whiteListCount", "w", reader)
                }
                20 -> {
                    nfcListCount = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "nfcListCount", "n", reader)
                }
                21 -> {
                    zoneAttendanceTotal = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("zoneAttendanceTotal", "za", reader)
                }
                22 -> {
                    zoneAttendanceCurrent = stringAdapter.fromJson(reader) ?:
                            throw Util.unexpectedNull("zoneAttendanceCurrent", "zi", reader)
                }
                23 -> {
                    packages = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "packages", "p", reader)
                }
                24 -> {
                    // A JSON null here is kept as null and still clears the bit, so "ss": null
                    // gives sessionExpired = null. A missing "ss" leaves the bit set, which lets
                    // the constructor default apply instead.
                    sessionExpired = nullableStringAdapter.fromJson(reader)
                    // unset
                    mask = mask and 0xfeffffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName discards the unmatched key and skipValue discards its whole value,
                    // nested objects or arrays included. Extra keys therefore do not stop parsing.
                    reader.skipValue()
                }
            }
        }
        // Checks that the object is properly closed before either constructor runs.
        reader.endObject()
        // With "ss" present, the mask becomes 0xfeffffff (bit 24 cleared) and the plain
        // constructor is called. With "ss" absent, the mask stays -1 and the else branch runs. In
        // both branches a required local that is still null throws missingProperty. Arguments are
        // evaluated in the order written, so the first absent key in that list is the one
        // reported.
        if (mask == 0xfeffffff.toInt()) {
            // All parameters with primitive defaults are set, invoke the constructor directly
            return EventDataResponse(
                    eventId = eventId ?: throw Util.missingProperty("eventId", "ei", reader),
                    eventDayId = eventDayId ?: throw Util.missingProperty("eventDayId", "edi",
                            reader),
                    key1 = key1 ?: throw Util.missingProperty("key1", "k1", reader),
                    key2 = key2 ?: throw Util.missingProperty("key2", "k2", reader),
                    lastUpdated = lastUpdated ?: throw Util.missingProperty("lastUpdated", "lu",
                            reader),
                    venueName = venueName ?: throw Util.missingProperty("venueName", "vn", reader),
                    eventName = eventName ?: throw Util.missingProperty("eventName", "en", reader),
                    eventDate = eventDate ?: throw Util.missingProperty("eventDate", "ed", reader),
                    countAttendanceTotal = countAttendanceTotal ?:
                            throw Util.missingProperty("countAttendanceTotal", "ca", reader),
                    countAttendanceCurrent = countAttendanceCurrent ?:
                            throw Util.missingProperty("countAttendanceCurrent", "ci", reader),
                    countSpectator = countSpectator ?:
                            throw Util.missingProperty("countSpectator", "asp", reader),
                    countService = countService ?:
                            throw Util.missingProperty("countService", "ase", reader),
                    countPushbutton = countPushbutton ?:
                            throw Util.missingProperty("countPushbutton", "apb", reader),
                    countOverride = countOverride ?:
                            throw Util.missingProperty("countOverride", "aov", reader),
                    countParking = countParking ?:
                            throw Util.missingProperty("countParking", "apa", reader),
                    flowRate = flowRate ?: throw Util.missingProperty("flowRate", "ar5",
                            reader),
                    turnstiles = turnstiles ?: throw Util.missingProperty("turnstiles", "t",
                            reader),
                    rates = rates ?: throw Util.missingProperty("rates", "r", reader),
                    cancelListCount = cancelListCount ?:
                            throw Util.missingProperty("cancelListCount", "c", reader),
                    whiteListCount = whiteListCount ?: throw Util.missingProperty("whiteListCount",
                            "w", reader),
                    nfcListCount = nfcListCount ?:
                            throw Util.missingProperty("nfcListCount", "n", reader),
                    zoneAttendanceTotal = zoneAttendanceTotal ?:
                            throw Util.missingProperty("zoneAttendanceTotal", "za", reader),
                    zoneAttendanceCurrent = zoneAttendanceCurrent ?:
                            throw Util.missingProperty("zoneAttendanceCurrent", "zi", reader),
                    packages = packages ?: throw Util.missingProperty("packages", "p", reader),
                    sessionExpired = sessionExpired
                )
        } else {
            // Reflectively invoke the synthetic defaults constructor
            @Suppress("UNCHECKED_CAST")
            val localConstructor: Constructor<EventDataResponse> = this.constructorRef ?:
                    EventDataResponse::class.java.getDeclaredConstructor(
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, String::class.java, String::class.java, String::class.java,
                    String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                // The constructor is stored only after a successful lookup. If
                // getDeclaredConstructor throws, nothing is cached and the next call tries the
                // lookup again.
                this.constructorRef = it
            }
            // Arguments must match the constructor's parameter order exactly: the 25 values, then
            // the mask, then null for the DefaultConstructorMarker slot. With mask -1 the bit for
            // sessionExpired is set, so the null passed for it is ignored and the default declared
            // for that parameter in EventDataResponse is used. Exceptions thrown inside this
            // constructor arrive wrapped in InvocationTargetException, unlike the direct branch.
            return localConstructor.newInstance(
                    eventId ?: throw Util.missingProperty("eventId", "ei", reader),
                    eventDayId ?: throw Util.missingProperty("eventDayId", "edi", reader),
                    key1 ?: throw Util.missingProperty("key1", "k1", reader),
                    key2 ?: throw Util.missingProperty("key2", "k2", reader),
                    lastUpdated ?: throw Util.missingProperty("lastUpdated", "lu", reader),
                    venueName ?: throw Util.missingProperty("venueName", "vn", reader),
                    eventName ?: throw Util.missingProperty("eventName", "en", reader),
                    eventDate ?: throw Util.missingProperty("eventDate", "ed", reader),
                    countAttendanceTotal ?: throw Util.missingProperty("countAttendanceTotal", "ca",
                            reader),
                    countAttendanceCurrent ?: throw Util.missingProperty("countAttendanceCurrent",
                            "ci", reader),
                    countSpectator ?: throw Util.missingProperty("countSpectator", "asp", reader),
                    countService ?: throw Util.missingProperty("countService", "ase", reader),
                    countPushbutton ?: throw Util.missingProperty("countPushbutton", "apb", reader),
                    countOverride ?: throw Util.missingProperty("countOverride", "aov", reader),
                    countParking ?: throw Util.missingProperty("countParking", "apa", reader),
                    flowRate ?: throw Util.missingProperty("flowRate", "ar5", reader),
                    turnstiles ?: throw Util.missingProperty("turnstiles", "t", reader),
                    rates ?: throw Util.missingProperty("rates", "r", reader),
                    cancelListCount ?: throw Util.missingProperty("cancelListCount", "c", reader),
                    whiteListCount ?: throw Util.missingProperty("whiteListCount", "w", reader),
                    nfcListCount ?: throw Util.missingProperty("nfcListCount", "n", reader),
                    zoneAttendanceTotal ?: throw Util.missingProperty("zoneAttendanceTotal", "za",
                            reader),
                    zoneAttendanceCurrent ?: throw Util.missingProperty("zoneAttendanceCurrent",
                            "zi", reader),
                    packages ?: throw Util.missingProperty("packages", "p", reader),
                    sessionExpired,
                    mask,
                    /* DefaultConstructorMarker */ null)
        }
    }


    /**
     * Writes every property under the same short key that fromJson reads, so the key strings here
     * and in the options table must stay identical.
     */
    public override fun toJson(writer: JsonWriter, `value_`: EventDataResponse?) {
        // Null is refused here rather than written. Wrapping the adapter with nullSafe() handles
        // null before this method is reached.
        if (`value_` == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // A typo in any key written here would produce JSON that fromJson then rejects as missing
        // a required property.
        writer.name("ei")
        stringAdapter.toJson(writer, `value_`.eventId)
        writer.name("edi")
        stringAdapter.toJson(writer, `value_`.eventDayId)
        writer.name("k1")
        stringAdapter.toJson(writer, `value_`.key1)
        writer.name("k2")
        stringAdapter.toJson(writer, `value_`.key2)
        writer.name("lu")
        stringAdapter.toJson(writer, `value_`.lastUpdated)
        writer.name("vn")
        stringAdapter.toJson(writer, `value_`.venueName)
        writer.name("en")
        stringAdapter.toJson(writer, `value_`.eventName)
        writer.name("ed")
        stringAdapter.toJson(writer, `value_`.eventDate)
        writer.name("ca")
        stringAdapter.toJson(writer, `value_`.countAttendanceTotal)
        writer.name("ci")
        stringAdapter.toJson(writer, `value_`.countAttendanceCurrent)
        writer.name("asp")
        stringAdapter.toJson(writer, `value_`.countSpectator)
        writer.name("ase")
        stringAdapter.toJson(writer, `value_`.countService)
        writer.name("apb")
        stringAdapter.toJson(writer, `value_`.countPushbutton)
        writer.name("aov")
        stringAdapter.toJson(writer, `value_`.countOverride)
        writer.name("apa")
        stringAdapter.toJson(writer, `value_`.countParking)
        writer.name("ar5")
        stringAdapter.toJson(writer, `value_`.flowRate)
        writer.name("t")
        stringAdapter.toJson(writer, `value_`.turnstiles)
        writer.name("r")
        stringAdapter.toJson(writer, `value_`.rates)
        writer.name("c")
        stringAdapter.toJson(writer, `value_`.cancelListCount)
        writer.name("w")
        stringAdapter.toJson(writer, `value_`.whiteListCount)
        writer.name("n")
        stringAdapter.toJson(writer, `value_`.nfcListCount)
        writer.name("za")
        stringAdapter.toJson(writer, `value_`.zoneAttendanceTotal)
        writer.name("zi")
        stringAdapter.toJson(writer, `value_`.zoneAttendanceCurrent)
        writer.name("p")
        stringAdapter.toJson(writer, `value_`.packages)
        writer.name("ss")
        // The only property written through the nullable adapter, matching the nullable handling
        // of "ss" in fromJson.
        nullableStringAdapter.toJson(writer, `value_`.sessionExpired)
        writer.endObject()
    }
}

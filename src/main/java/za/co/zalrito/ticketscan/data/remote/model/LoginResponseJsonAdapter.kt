/*
 * Reads and writes LoginResponse as a JSON object keyed by the short names s, u, sip, l and a, all
 * string values. fromJson reads each value into a local slot through one shared String adapter.
 * Once the object closes, it checks that every slot is filled and then builds the response. toJson
 * writes the same five keys back in a fixed order. Unknown keys are dropped on read, and a null
 * value is accepted in neither direction.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LoginResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LoginResponse>() {

    /**
     * selectName returns the position of the matched key in this list, so index 0 is s and index 4
     * is a, and the when branches in fromJson depend on that order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("s", "u", "sip", "l", "a")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "session")

    override fun fromJson(reader: JsonReader): LoginResponse {
        var session: String? = null
        var role: String? = null
        var serverIp: String? = null
        var loginSuccess: String? = null
        var appBlocked: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An explicit JSON null for a known key fails at once with unexpectedNull, while a
            // repeated key overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                0 -> session = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("session", "s", reader)
                1 -> role = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("role", "u", reader)
                2 -> serverIp = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("serverIp", "sip", reader)
                3 -> loginSuccess = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("loginSuccess", "l", reader)
                4 -> appBlocked = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("appBlocked", "a", reader)
                -1 -> {
                    // An unknown key and its whole value, even a nested object or array, are
                    // consumed so that the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key can only be detected after endObject. For example, an object with s, u,
        // sip and l but no a passes the loop and fails on the last check here.
        if (session == null) throw Util.missingProperty("session", "s", reader)
        if (role == null) throw Util.missingProperty("role", "u", reader)
        if (serverIp == null) throw Util.missingProperty("serverIp", "sip", reader)
        if (loginSuccess == null) throw Util.missingProperty("loginSuccess", "l", reader)
        if (appBlocked == null) throw Util.missingProperty("appBlocked", "a", reader)

        return LoginResponse(session, role, serverIp, loginSuccess, appBlocked)
    }

    override fun toJson(writer: JsonWriter, value: LoginResponse?) {
        // Callers that may hold a null LoginResponse have to wrap this adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("s"); stringAdapter.toJson(writer, value.session)
        writer.name("u"); stringAdapter.toJson(writer, value.role)
        writer.name("sip"); stringAdapter.toJson(writer, value.serverIp)
        writer.name("l"); stringAdapter.toJson(writer, value.loginSuccess)
        writer.name("a"); stringAdapter.toJson(writer, value.appBlocked)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(LoginResponse)"
}

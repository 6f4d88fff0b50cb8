/*
 * Turns a scanned barcode into a BarcodeParseResult, or into null when it matches no known layout
 * or fails its check. The input is a decoded string and, optionally, the raw bytes. parseBarcode
 * first reads the event day and two keys from PreferencesManager, blocking until each flow emits
 * once. It then dispatches on length and first byte: a 22-byte payload starting with 0x86 goes to
 * the accreditation decoder, and a 22-character string starting with '0' goes to the TicketPro
 * decoder. The TicketPro path checks its four-digit check value through validateCrc, which derives
 * it from two MD5 hashes, and every stage turns its own exceptions into null or false.
 */
package za.co.zalrito.ticketscan.domain.util

import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.domain.model.BarcodeParseResult
import za.co.zalrito.ticketscan.domain.model.TicketConstants

@Singleton
class BarcodeParser @Inject constructor(
    private val preferencesManager: PreferencesManager
) {

    /**
     * Returns null for an empty string with no bytes, for an unrecognised layout and for any
     * exception. The raw bytes are tested before the string, so when they match, the string is
     * never examined.
     */
    fun parseBarcode(payload: String, rawBytes: ByteArray? = null): BarcodeParseResult? {
        if (payload.isEmpty() && rawBytes == null) return null

        AppLog.d("BarcodeParser", "=== BARCODE PARSE START ===")
        AppLog.d("BarcodeParser", "Payload length: ${payload.length}")
        AppLog.d("BarcodeParser", "Payload string: $payload")
        AppLog.d("BarcodeParser", "Has rawBytes: ${rawBytes != null}")
        if (rawBytes != null) {
            AppLog.d("BarcodeParser", "RawBytes length: ${rawBytes.size}")
            AppLog.d("BarcodeParser", "RawBytes hex: ${rawBytes.joinToString("") { "%02x".format(it) }}")
        }

        return try {
            // Each preference flow's first value is awaited on the calling thread, and all three
            // are read even on the accreditation path, which uses none of them.
            val eventDayId = runBlocking { preferencesManager.eventDayId.first() }
            val key1 = runBlocking { preferencesManager.key1.first() }
            val key2 = runBlocking { preferencesManager.key2.first() }

            AppLog.d("BarcodeParser", "Event context: eventDayId=$eventDayId")

            // Check TicketHub Accreditation (0x86) - prefer rawBytes for binary data
            if (rawBytes != null && rawBytes.size == 22 && (rawBytes[0].toInt() and 0xFF) == 0x86) {
                AppLog.d("BarcodeParser", "Trying TH Accreditation (0x86) from rawBytes")
                return parseTicketHubAccreditation(rawBytes)
            }
            // Also check string version
            else if (payload.length == 22 && (payload[0].code and 0xFF) == 0x86) {
                AppLog.d("BarcodeParser", "Trying TH Accreditation from string (0x86)")
                // ISO_8859_1 maps each char from 0 to 255 to one byte of the same value, so a
                // 22-char string becomes 22 bytes with 0x86 still at index 0.
                val bytes = payload.toByteArray(Charsets.ISO_8859_1)
                return parseTicketHubAccreditation(bytes)
            }
            // Check TicketPro Text ('0')
            else if (payload.length == 22 && payload[0] == '0') {
                AppLog.d("BarcodeParser", "Trying TicketPro text format")
                return parseTicketProBarcode(payload, eventDayId, key1, key2)
            } else {
                AppLog.d("BarcodeParser", "FAULTY BARCODE - No matching format")
                if (payload.isNotEmpty()) {
                    AppLog.d("BarcodeParser", "Length: ${payload.length}, First char: '${payload.firstOrNull()}' (0x${payload.firstOrNull()?.code?.toString(16)})")
                } else {
                    AppLog.d("BarcodeParser", "Payload empty, rawBytes: ${rawBytes?.let { "length ${it.size}, prefix 0x${"%02x".format(it[0])}" } ?: "null"}")
                }
                return null
            }
        } catch (e: Exception) {
            AppLog.e("BarcodeParser", "Parse error", e)
            null
        }
    }

    /**
     * Expects 22 digits: index 0 is '0', 1..9 the ticket id, 10..14 the event or package id, 15
     * the type char, 16..17 the gate data and 18..21 the check value. A non-digit in a numeric
     * field makes toInt throw, and the catch returns null.
     */
    private fun parseTicketProBarcode(payload: String, eventDayId: Int, key1: Int, key2: Int): BarcodeParseResult? {
        return try {
            AppLog.d("BarcodeParser", "--- TicketPro Parse ---")
            
            // ticketId = parseInt(data.substr(1,9))
            val ticketId = payload.substring(1, 10).toInt()
            
            // eventOrPackage = parseInt(data.substr(10,5))
            val eventOrPackage = payload.substring(10, 15).toInt()
            
            // typeChar = data[15]
            val typeChar = payload[15]
            
            // rawGateData = parseInt(data.substr(16,2))
            val rawGateData = payload.substring(16, 18).toInt()
            
            // gateId = rawGateData / 2
            val gateId = rawGateData / 2
            
            // isPackage = rawGateData % 2 == 1
            val isPackage = rawGateData % 2 == 1
            
            // crcFromBarcode = parseInt(data.substr(18,4))
            val crcFromBarcode = payload.substring(18, 22).toLong()

            // The gate digits pack two values: "07" gives rawGateData 7, so gateId is 3 and the
            // odd low bit marks a package.
            AppLog.d("BarcodeParser", "ticketId=$ticketId, eventOrPackage=$eventOrPackage")
            AppLog.d("BarcodeParser", "typeChar=$typeChar, gateId=$gateId, isPackage=$isPackage")
            AppLog.d("BarcodeParser", "crcFromBarcode=$crcFromBarcode")

            // Determine ticket type
            val ticketType = when (typeChar) {
                '4' -> TicketConstants.TICKET_TYPE_SERVICE
                '8' -> TicketConstants.TICKET_TYPE_PARKING
                else -> TicketConstants.TICKET_TYPE_PUBLIC
            }
            // Type char '4' maps to service and '8' to parking; any other char, including a digit,
            // falls back to public.
            AppLog.d("BarcodeParser", "ticketType=$ticketType")

            // Determine validity logic
            var isValidForEvent = false
            // Only a non-package ticket has its id compared with eventDayId; a package ticket is
            // treated as valid for the event at this point.
            if (isPackage) {
                AppLog.d("BarcodeParser", "Package ticket - will validate against package list in repository")
                isValidForEvent = true
            } else {
                isValidForEvent = (eventDayId == eventOrPackage)
                AppLog.d("BarcodeParser", "Event ticket: eventDayId=$eventDayId vs eventOrPackage=$eventOrPackage -> valid=$isValidForEvent")
            }

            // Validate CRC
            if (isValidForEvent) {
                // Package tickets are checked with key2 and event tickets with key1. A ticket for
                // another event skips the check and is returned with isValidForEvent false, so a
                // foreign ticket still yields a result while a damaged one yields null.
                val validateKey = if (isPackage) key2 else key1
                AppLog.d("BarcodeParser", "Ticket is for this event - validating CRC with key=${if(isPackage) "key2" else "key1"}")
                
                val isCrcValid = validateCrc(
                    gateId, ticketId, eventOrPackage, crcFromBarcode, validateKey
                )

                if (!isCrcValid) {
                    AppLog.d("BarcodeParser", "CRC MISMATCH - Marking as FAULTY BARCODE")
                    // A failed check makes the whole parse null, the same outcome as an
                    // unrecognised layout.
                    return null // FAULTY BARCODE
                }
            } else {
                AppLog.d("BarcodeParser", "Ticket NOT for this event - skipping CRC validation")
            }

            AppLog.d("BarcodeParser", "Final result: isValidForEvent=$isValidForEvent")
            AppLog.d("BarcodeParser", "=== BARCODE PARSE END ===")

            BarcodeParseResult(
                ticketId,
                ticketType,
                gateId,
                isValidForEvent,
                eventOrPackage,
                isPackage
            )
        } catch (e: Exception) {
            AppLog.e("BarcodeParser", "TicketPro parse error", e)
            null
        }
    }

    private fun parseTicketHubAccreditation(bytes: ByteArray): BarcodeParseResult? {
        return try {
            AppLog.d("BarcodeParser", "--- TicketHub Accreditation Parse ---")

            val prefix = bytes[0].toInt() and 0xFF
            AppLog.d("BarcodeParser", "Prefix byte: 0x${"%02x".format(prefix)} ($prefix)")
            
            if (prefix != 0x86) {
                AppLog.d("BarcodeParser", "FAULTY BARCODE - Expected 0x86, got 0x${"%02x".format(prefix)}")
                return null
            }

            // Parse 4 bytes as big-endian hex string
            val ticketIdHex = bytes.slice(1..4).joinToString("") { "%02x".format(it) }
            // Bytes 1..4 are read big-endian: 00 01 e2 40 give hex "0001e240", which is 123456.
            // Parsing through Long accepts up to ffffffff, and toInt then wraps values above
            // 0x7fffffff to negatives.
            val ticketId = ticketIdHex.toLong(16).toInt()
            
            AppLog.d("BarcodeParser", "ticketId=$ticketId (from hex)")
            AppLog.d("BarcodeParser", "Type: ACCREDITATION (0x86)")
            AppLog.d("BarcodeParser", "=== BARCODE PARSE END ===")

            // Only the id comes from the barcode: the type is accreditation, the gate 1, the event
            // id 0 and the package flag false, and the ticket is always valid for the event. No
            // key or check value is used, and bytes 5..21 are not read.
            BarcodeParseResult(
                ticketId,
                TicketConstants.TICKET_TYPE_ACCRD,
                1,
                true,
                0,
                false
            )
        } catch (e: Exception) {
            AppLog.e("BarcodeParser", "TH Accreditation parse error", e)
            null
        }
    }

    /**
     * Validates the barcode CRC.
     * Inputs:
     * - gateId (Int) -> parsed from data
     * - ticketId (Int) -> parsed from data
     * - eventOrPackage (Int) -> parsed from data
     * - crcFromBarcode (Long) -> parsed from data
     * - key (Int) -> key1 if event, key2 if package
     *
     * Logic:
     * 1. keyFormatted = key formatted as "%05d"
     * 2. PSK = md5(salt + keyFormatted)
     * 3. checkString = gateId as "%02d" + ticketId as "%09d" + eventOrPackage as "%05d"
     * 4. checkWithPsk = md5(checkString + PSK)
     * 5. offset = eventOrPackage % 10
     * 6. crcSubstring = checkWithPsk[offset, offset + 5)
     * 7. calculatedCrc = crcSubstring as hex % 10000
     * 8. return calculatedCrc == crcFromBarcode
     */
    private fun validateCrc(
        gateId: Int,
        ticketId: Int,
        eventOrPackage: Int,
        crcFromBarcode: Long,
        key: Int
    ): Boolean {
        // With eventOrPackage 12345 the offset is 5, so hex chars 5..9 of the 32-char digest are
        // taken. Because the offset is at most 9, the substring never runs past the end. Five hex
        // digits reach at most 1048575, and mod 10000 brings them into 0..9999 to match the four
        // barcode digits.
        return try {
            AppLog.d("BarcodeParser", "--- CRC Validation ---")
            AppLog.d("BarcodeParser", "Inputs: gateId=$gateId, ticketId=$ticketId, eventOrPackage=$eventOrPackage, crcFromBarcode=$crcFromBarcode")
            
            // Step 1: Format key to 5 digits
            val keyFormatted = "%05d".format(key)
            // Key 42 becomes "00042".
            AppLog.d("BarcodeParser", "Step 1: key formatted")
            
            // Step 2: Calculate PSK from salt + keyFormatted via MD5
            val psk = md5("PSK_SALT_PLACEHOLDER$keyFormatted")
            AppLog.d("BarcodeParser", "Step 2: PSK computed")

            // Step 3: Check string
            val checkString = "%02d%09d%05d".format(gateId, ticketId, eventOrPackage)
            // gateId 3, ticketId 123456 and eventOrPackage 12345 give "0300012345612345".
            AppLog.d("BarcodeParser", "Step 3: checkString='$checkString'")

            // Step 4: MD5 of check string + PSK
            val checkStringMD5 = md5(checkString + psk)
            // The second hash runs over the hex text of the first, not over its raw digest bytes.
            AppLog.d("BarcodeParser", "Step 4: checkWithPsk md5='$checkStringMD5'")
            
            // Step 5: offset = eventOrPackage % 10
            val crcPos = eventOrPackage % 10
            AppLog.d("BarcodeParser", "Step 5: offset=$crcPos (eventOrPackage % 10)")
            
            // Step 6: 5 hex chars starting at offset
            val crcFullCheckStringHex = checkStringMD5.substring(crcPos, crcPos + 5)
            AppLog.d("BarcodeParser", "Step 6: crcSubstring='$crcFullCheckStringHex' (from checkWithPsk[$crcPos:${crcPos+5}])")
            
            // Step 7: calculated = hex value % 10000
            val calculated = crcFullCheckStringHex.toLong(16) % 10000
            AppLog.d("BarcodeParser", "Step 7: calculatedCrc=$calculated (hex to long % 10000)")

            val isValid = calculated == crcFromBarcode
            AppLog.d("BarcodeParser", "CRC Result: calculated=$calculated vs barcode=$crcFromBarcode -> valid=$isValid")
            isValid
        } catch (e: Exception) {
            AppLog.e("BarcodeParser", "CRC validation error", e)
            // Any exception counts as a mismatch, so the caller returns null.
            false
        }
    }

    /**
     * Hashes the UTF-8 bytes of the input and renders the 16-byte digest as 32 lowercase hex
     * chars, two per byte.
     */
    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        return md.digest(input.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
    }
}

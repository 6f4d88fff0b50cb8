/*
 * Returns the first non-loopback address found on the device's network interfaces: IPv4 in dotted
 * form, or IPv6 upper-cased without its zone suffix. The result is an empty string when no address
 * matches or enumeration fails.
 */
package za.co.zalrito.ticketscan.domain.util

import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import java.util.Locale

object NetworkUtil {

    fun getIPAddress(useIPv4: Boolean): String {
        try {
            // Interfaces and addresses are walked in enumeration order, and the first match
            // returns at once.
            val interfaces: List<NetworkInterface> = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs: List<InetAddress> = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress ?: continue
                        // An IPv6 address is recognised by containing ':'.
                        val isIPv4 = sAddr.indexOf(':') < 0

                        if (useIPv4) {
                            if (isIPv4) return sAddr
                        } else {
                            if (!isIPv4) {
                                // "fe80::1%wlan0" becomes "FE80::1".
                                val delim = sAddr.indexOf('%') // drop ip6 zone suffix
                                return if (delim < 0) sAddr.uppercase(Locale.ROOT) else sAddr.substring(0, delim).uppercase(Locale.ROOT)
                            }
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }
        return ""
    }
}

package za.co.zalrito.ticketscan

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import za.co.zalrito.ticketscan.di.AppModule

/**
 * Runs the app as a device would, for a person to try: not a test (surefire's default includes skip
 * it). Starts the manifest's launcher activity against the server at ticketscan.base_url, follows
 * the activities it starts, and prints what the screen shows after each step of launch.steps:
 *   mvn -B -o test -Dtest=AppLauncher -Dlaunch.steps="wait; type editTextUsername admin; click btnLogin; wait"
 * Steps (';'-separated): wait | type ID TEXT | click ID | longclick ID | select ID POSITION |
 * scan TEXT | scanhex HEX (the scanner app's answer to the pending scan) | back (cancels a pending scan).
 */
@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var pendingScan: Intent? = null
    private val toasts = ArrayList<String>()

    private val current: Activity get() = stack.last().get()

    @Test
    fun launch() {
        System.setProperty(AppModule.BASE_URL_PROPERTY,
            System.getProperty(AppModule.BASE_URL_PROPERTY) ?: "http://127.0.0.1:8089/gng/")
        // The host has zxing's Barcode Scanner installed.
        TestSupport.installScanner()

        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        settle(true)
        show()
        for (step in System.getProperty("launch.steps", "").split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            println("==> $step")
            val word = step.split(" ", limit = 3)
            when (word[0]) {
                "wait" -> {}
                "type" -> (view(word[1]) as TextView).text = word.getOrElse(2) { "" }
                "click" -> view(word[1]).performClick()
                "longclick" -> view(word[1]).performLongClick()
                "select" -> (view(word[1]) as AdapterView<*>).setSelection(word[2].toInt())
                "scan", "scanhex" -> answerScan(Activity.RESULT_OK, scanned(word.drop(1).joinToString(" "), word[0] == "scanhex"))
                "back" -> if (pendingScan != null) answerScan(Activity.RESULT_CANCELED, null) else current.onBackPressed()
                else -> throw IllegalArgumentException("unknown step: $step")
            }
            settle(word[0] == "wait")
            show()
        }
    }

    private fun view(name: String): View =
        current.findViewById(app.resources.getIdentifier(name, "id", app.packageName))
            ?: throw IllegalArgumentException("no view $name on ${current.javaClass.simpleName}")

    /** The scanner app's answer: the text, or the bytes of a binary code given in hex. */
    private fun scanned(text: String, hex: Boolean): Intent {
        val bytes = if (hex) text.chunked(2).map { it.toInt(16).toByte() }.toByteArray() else null
        val answer = Intent().putExtra("SCAN_RESULT", if (bytes != null) String(bytes, Charsets.ISO_8859_1) else text)
            .putExtra("SCAN_RESULT_FORMAT", "CODE_128")
        return if (bytes != null) answer.putExtra("SCAN_RESULT_BYTES", bytes) else answer
    }

    private fun answerScan(resultCode: Int, answer: Intent?) {
        val scan = pendingScan ?: throw IllegalStateException("no scan is waiting for an answer")
        pendingScan = null
        shadowOf(current).receiveResult(scan, resultCode, answer)
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
            stack.forEach { it.get().finish() }
            pendingScan = null
        }
        println("  (opens ${intent.component!!.className})")
        stack.lastOrNull()?.pause()?.stop()
        stack.add(Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup())
    }

    /** Plays the device for a while: the looper's clock, the app's threads, started and finished activities. */
    private fun follow() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        Thread.sleep(10)
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: break
            if (intent.component?.packageName == app.packageName) start(intent) else pendingScan = intent
        }
        val top = stack.lastOrNull()
        stack.filter { it.get().isFinishing }.forEach {
            stack.remove(it)
            (if (it === top) it.pause().stop() else it).destroy()
        }
        if (stack.isNotEmpty() && stack.last() !== top) stack.last().restart().resume()
        if (ShadowToast.shownToastCount() > toasts.size) toasts.add(ShadowToast.getTextOfLatestToast())
    }

    /** Until the screen has held still for 2 s (wait: and has changed), at most 30 s. */
    private fun settle(change: Boolean) {
        val before = screen()
        var last = before
        var since = System.currentTimeMillis()
        val end = since + 30_000
        while (System.currentTimeMillis() < end) {
            follow()
            val now = screen()
            if (now != last) { last = now; since = System.currentTimeMillis() }
            else if (System.currentTimeMillis() - since > 2_000 && (!change || now != before)) return
        }
    }

    private var shownToasts = 0

    private fun show() {
        println(screen())
        toasts.drop(shownToasts).forEach { println("  toast: $it") }
        shownToasts = toasts.size
    }

    /** The current activity, its title and the visible texts of its views. */
    private fun screen(): String {
        if (stack.isEmpty()) return "(no activity)"
        val out = StringBuilder("${current.javaClass.name} \"${current.title}\"")
        if (pendingScan != null) out.append("\n  (scanner open: answer with scan/scanhex)")
        fun walk(v: View) {
            if (!v.isShown) return
            val id = if (v.id > 0) runCatching { app.resources.getResourceEntryName(v.id) }.getOrNull() else null
            when (v) {
                is Spinner -> out.append("\n  $id: [${v.selectedItemPosition + 1}/${v.count}] ")
                    .append(texts(v.selectedView).joinToString(" "))
                is TextView -> if (v.text.isNotEmpty() || id != null) out.append("\n  ${id ?: "-"}: ${v.text.toString().replace("\n", "\n    ")}")
                is ImageView -> if (v.contentDescription != null) out.append("\n  ${id ?: "-"}: [${v.contentDescription}]")
                is ViewGroup -> for (i in 0 until v.childCount) walk(v.getChildAt(i))
            }
        }
        walk(current.requireViewById(android.R.id.content))
        return out.append("\n  toasts: ${toasts.size}").toString()
    }

    private fun texts(v: View?): List<String> = when {
        v == null || !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ImageView && v.contentDescription != null -> listOf("[${v.contentDescription}]")
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}

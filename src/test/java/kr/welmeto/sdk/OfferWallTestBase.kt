/*
 * Gives Robolectric tests a running OfferWallServer and a host activity pointed at it. It also
 * provides helpers to open the offer wall, wait for results, drive the main looper, and read or
 * press dialogs. startServer runs before each test and openOfferWall builds the screen through
 * build. stopServer closes every controller that was built and then stops the server, so nothing
 * started in one test runs on into the next.
 */
package kr.welmeto.sdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import kr.welmeto.sdk.data.local.db.CampaignDatabase
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.HostApp
import standin.OfferWallServer

/**
 * Starts the stand-in server and a host activity that declares the host's settings, as a host
 * app does. Robolectric keeps the SDK's singletons between tests, so the database is reopened.
 */
@RunWith(RobolectricTestRunner::class)
abstract class OfferWallTestBase {
    lateinit var server: OfferWallServer
    lateinit var serverUrl: String
    lateinit var host: Activity
    /** The controller of the screen that [openOfferWall] built. */
    lateinit var controller: ActivityController<FragmentActivity>
    private val built = mutableListOf<ActivityController<*>>()

    @Before
    fun startServer() {
        // Clears CampaignDatabase's cached static instance by reflection, so the first access in
        // this test opens a new database.
        CampaignDatabase::class.java.getDeclaredField("Instance").apply { isAccessible = true }.set(null, null)
        server = OfferWallServer()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        serverUrl = server.start()
        // Declared only after start, because the URL is not known until the server is running.
        HostApp.declare(host, serverUrl)
    }

    /** Restarts the server with an edited copy of the bundled data. */
    fun restartServer(edit: (JsonObject) -> Map<String, JsonElement>) {
        server.stop()
        val data = Json.parseToJsonElement(File("stubs/server/offerwall-data.json").readText()).jsonObject
        // The edited data is written to a temporary file, and the new server is built from that
        // file.
        server = OfferWallServer(File.createTempFile("offerwall", ".json").apply { writeText(JsonObject(edit(data)).toString()) })
        serverUrl = server.start()
        // Declared again because the new server may listen on a different URL.
        HostApp.declare(host, serverUrl)
    }

    /**
     * Robolectric keeps the main looper between tests, so a screen left alive would go on
     * (network answers, auto-scroll, image loads) in the next test: each one built is destroyed.
     */
    @After
    fun stopServer() {
        // Closing in reverse order shuts later screens first; runCatching makes sure one failing
        // close neither skips the others nor skips server.stop.
        built.asReversed().forEach { runCatching { it.close() } }
        server.stop()
    }

    /** Builds a screen that is destroyed after the test; the caller sets it up. */
    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { built += it }

    /** The open call of a user who already agreed to the privacy notice; answers the screen. */
    fun openOfferWall(agreed: Boolean = true, uid: String = "user-1"): FragmentActivity {
        // commit writes synchronously, so the value is already stored before openOfferWall runs.
        host.getSharedPreferences("welmeto_preference", 0).edit().putBoolean("privacy_agree_state", agreed).commit()
        WelmeTo.openOfferWall(host, uid)
        // openOfferWall starts the screen from the host only after talking to the server, so the
        // test waits for the intent instead of reading it once.
        val intent = HostApp.waitFor { shadowOf(host).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        controller = build(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent)
        return controller.setup().get()
    }

    fun <T> waitFor(value: () -> T?) = HostApp.waitFor(value)

    /** The next activity intent that any screen started. */
    fun startedIntent() = waitFor { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The message of the newest dialog on screen, or null. */
    fun dialogMessage(): String? = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
        ?.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString()

    /** Presses the newest dialog's button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
    fun pressDialog(button: Int = android.content.DialogInterface.BUTTON_POSITIVE) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        // Idles so the dismissal and any work the button posted have run before the test
        // continues.
        idle()
    }

    fun string(id: Int): String = RuntimeEnvironment.getApplication().getString(id)
}

/*
 * Stand-in for a host app that embeds the SDK: it declares the host's settings (the app id and the
 * offer-wall server's address, as meta-data of its application) and, as the README's start,
 * opens the offer wall from a host activity against the stand-in server, prints what the screen
 * shows and saves a screenshot to target/offerwall.png. Run it with:
 *   mvn -q test -Dtest=HostApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package standin

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import java.io.File
import kr.welmeto.sdk.R
import kr.welmeto.sdk.WelmeTo
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HostApp {

    @Test
    fun openOfferWall() {
        val server = OfferWallServer()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        declare(host, server.start())
        WelmeTo.openOfferWall(host, "user-1")
        // Robolectric only records the started intent and doesn't open the activity, so the screen
        // is built from that intent below.
        val intent = waitFor { shadowOf(host).nextStartedActivity }
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<FragmentActivity>, intent)
            .setup().get()
        waitFor { Unit.takeIf { screen.supportFragmentManager.fragments.isNotEmpty() } }
        idle(1000)
        val root = screen.window.decorView
        println("title: " + root.findViewById<TextView>(R.id.tv_offerwall_title)!!.text)
        val tabs = root.findViewById<TabLayout>(R.id.tl_tabs)!!
        println("tabs: " + (0 until tabs.tabCount).joinToString { tabs.getTabAt(it)?.text ?: "" })
        screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { dialog ->
            println("dialog in front: " + texts(dialog.dialog!!.window!!.decorView).joinToString(" / "))
        }
        views(root, RecyclerView::class.java).filter { it.id == R.id.rv_all && it.isShown }.forEach { list ->
            println("campaigns: " + texts(list).take(12).joinToString(" / "))
        }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        screen.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach { dialog ->
            val view = dialog.dialog!!.window!!.decorView
            canvas.translate((root.width - view.width) / 2f, (root.height - view.height) / 2f)
            view.draw(canvas)
        }
        File("target").mkdirs()
        File("target/offerwall.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/offerwall.png")
        server.stop()
    }

    companion object {
        const val APP_ID = "standin-app"

        /** Declares the host's settings the SDK reads: the app id and the server address. */
        fun declare(context: Context, serverUrl: String, appId: String = APP_ID) {
            // A real host declares these values as meta-data in its manifest; here the whole
            // meta-data bundle is replaced in Robolectric's package info at run time.
            shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
                .applicationInfo!!.metaData = Bundle().apply {
                    putString(WelmeTo.META_APP_ID, appId)
                    putString(WelmeTo.META_SERVER_URL, serverUrl)
                }
        }

        /** Runs the main looper until [value] answers non-null, for up to 10 s. */
        fun <T> waitFor(value: () -> T?): T {
            val end = System.currentTimeMillis() + 10_000
            while (System.currentTimeMillis() < end) {
                // Unlike a device's looper, Robolectric's main looper runs posted work only when
                // it is idled here.
                shadowOf(Looper.getMainLooper()).idle()
                value()?.let { return it }
                Thread.sleep(20)
            }
            error("timed out")
        }

        fun idle(millis: Long) {
            val end = System.currentTimeMillis() + millis
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }

        fun <T : View> views(root: View, type: Class<T>): List<T> = when (root) {
            is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
            else -> emptyList()
        } + listOfNotNull(root.takeIf { type.isInstance(it) }?.let { type.cast(it) })

        fun texts(root: View) = views(root, TextView::class.java).filter { it.isShown && it.text.isNotBlank() }.map { it.text.toString() }
    }
}

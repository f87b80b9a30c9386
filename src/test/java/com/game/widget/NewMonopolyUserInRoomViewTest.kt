/*
 * Checks the room entry view's own and other rows against a local HTTP server that acts as the
 * image host, so avatar loading shows up as recorded request paths. The server answers every path
 * with the same 8 by 8 PNG and records each path it is asked for. One test expects the own row, a
 * fetched avatar and a timed hide; the other expects an empty fid to fetch nothing.
 */
package com.game.widget

import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.game.friends.android.R
import com.game.friends.android.waitUntil
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import java.util.Collections
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NewMonopolyUserInRoomViewTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    /**
     * Set as the content view so the view is attached to the activity's window.
     */
    private val view = NewMonopolyUserInRoomView(activity).also { activity.setContentView(it) }
    /**
     * Synchronized because the server's handler adds paths on its own thread while the test reads
     * them.
     */
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    /** The image host of the `image_host` setting, on this machine. */
    private val imageHost = HttpServer.create(InetSocketAddress("127.0.0.1", URL(activity.getString(R.string.image_host)).port), 0).apply {
        // One black PNG, built once and sent for every request.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
        createContext("/") { exchange ->
            requests += exchange.requestURI.path
            // A fixed length of png.size tells the client exactly how many bytes follow, and
            // closing the body ends the exchange.
            exchange.sendResponseHeaders(200, png.size.toLong())
            exchange.responseBody.use { it.write(png) }
        }
        start()
    }

    @After
    fun stopHost() = imageHost.stop(0)

    private fun <T : View> find(id: Int) = view.findViewById<T>(id)

    @Test
    fun showsTheOwnRowWithTheFetchedAvatarThenHides() {
        view.show(true, "fid-1", "Ann")

        assertEquals(View.VISIBLE, find<View>(R.id.id_own_in_game_room_tips_linear).visibility)
        assertEquals(View.GONE, find<View>(R.id.id_other_in_game_room_tips_linear).visibility)
        assertEquals("Ann", find<TextView>(R.id.id_own_name_text).text.toString())
        // The avatar comes over HTTP on another thread, so the test waits while idling the main
        // looper.
        waitUntil { find<ImageView>(R.id.id_own_avatar_img).drawable != null }
        assertEquals(listOf("/image/large/fid-1"), requests)

        // Advances the looper's clock by two seconds, by which time the view is expected to have
        // hidden itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun emptyFidShowsTheOtherRowAndFetchesNothing() {
        view.show(false, "", "Bob")

        assertEquals(View.VISIBLE, find<View>(R.id.id_other_in_game_room_tips_linear).visibility)
        assertEquals(View.GONE, find<View>(R.id.id_own_in_game_room_tips_linear).visibility)
        assertEquals("Bob", find<TextView>(R.id.id_other_name_text).text.toString())
        // Gives any fetch real time to happen before the looper is drained and the requests are
        // checked.
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), requests)
        assertNull(find<ImageView>(R.id.id_other_avatar_img).drawable)
    }
}

/*
 * Drives the monopoly QR code view in a Robolectric activity and checks what it shows by decoding
 * its image back with ZXing. One observer, registered for both the start-game and the low-code
 * notifications, collects event ids so tests can compare their exact order. waitUntil idles the
 * main looper between checks, which lets the view's posted work run until a code appears or an
 * event arrives. Each test either lets the queue advance, presses the start text, or feeds input
 * the view must refuse.
 */
package com.game.widget

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.game.friends.android.R
import com.game.friends.android.waitUntil
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.lanvalix.micosocket.NotifyCenter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewMonopolyQRCodeViewTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity, view and
     * event list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val view = NewMonopolyQRCodeView(activity)
    private val startText = view.findViewById<TextView>(R.id.id_start_game_text)
    private val events = mutableListOf<Int>()
    /**
     * Appends each notified event id, from either registration, to events in arrival order.
     */
    private val observer = NotifyCenter.Observer { events += it }

    @Before
    fun listen() {
        NotifyCenter.getInstance().addObserver(NotifyCenter.MONOPOLY_START_GAME, observer)
        NotifyCenter.getInstance().addObserver(NotifyCenter.MONOPOLY_QR_CODE_LOW, observer)
    }

    @After
    fun stop() {
        view.dismiss()
        // Removing both registrations keeps this test's observer from collecting events once its
        // test is over.
        NotifyCenter.getInstance().removeObserver(NotifyCenter.MONOPOLY_START_GAME, observer)
        NotifyCenter.getInstance().removeObserver(NotifyCenter.MONOPOLY_QR_CODE_LOW, observer)
    }

    private fun shownCode(): String? {
        // Returns null when the image holds no bitmap drawable, as happens when no code has been
        // shown.
        val bitmap = (view.findViewById<ImageView>(R.id.id_qrcode_img).drawable as? BitmapDrawable)?.bitmap ?: return null
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The bitmap's ARGB pixels become luminance for the reader, which then returns the encoded
        // text.
        val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    }

    @Test
    fun showsEachCodeInTurnAndWarnsWhenFewAreLeft() {
        view.dismiss()
        // Three codes, one user and not the owner; the view takes the head at once and leaves the
        // other two queued.
        view.show(activity, arrayListOf("code-1", "code-2", "code-3"), 1, false)

        assertEquals(View.VISIBLE, view.visibility)
        waitUntil { shownCode() == "code-1" }
        assertEquals(listOf("code-2", "code-3"), view.qrCodeStrList)
        // A low-code warning follows the first code, and the exact list also checks that no
        // start-game event came.
        waitUntil { events == listOf(NotifyCenter.MONOPOLY_QR_CODE_LOW) }
        waitUntil { shownCode() == "code-2" }
        // Showing code-2 brings a second warning, so this run expects one warning for each code
        // shown.
        waitUntil { events == listOf(NotifyCenter.MONOPOLY_QR_CODE_LOW, NotifyCenter.MONOPOLY_QR_CODE_LOW) }

        view.dismiss()
        assertEquals(View.GONE, view.visibility)
    }

    @Test
    fun startButtonShowsOnlyToTheOwnerOfARoomOfTwo() {
        view.show(activity, arrayListOf("code-1"), 2, true)
        assertEquals(View.VISIBLE, startText.visibility)
        assertEquals(activity.getString(R.string.monopoly_start_game), startText.text.toString())
        startText.performClick()
        waitUntil { NotifyCenter.MONOPOLY_START_GAME in events }

        view.updateUserNum(1)
        // With one user the start text hides but keeps its space.
        assertEquals(View.INVISIBLE, startText.visibility)
        view.updateUserNum(2)
        view.updateOwner(false)
        // Two users are not enough without ownership.
        assertEquals(View.INVISIBLE, startText.visibility)
    }

    @Test
    fun emptyListChangesNothingAndACodeThatCannotBeEncodedIsDropped() {
        view.dismiss()
        view.show(activity, arrayListOf(), 2, true)
        // An empty list leaves the view hidden and the start text invisible, even for the owner of
        // a room of two.
        assertEquals(View.GONE, view.visibility)
        assertEquals(View.INVISIBLE, startText.visibility)

        // The queue is empty, so the new head is shown at once: too long for a QR code, it is dropped.
        view.updateQrCodeList(arrayListOf("x".repeat(5000), "code-2"))
        assertEquals(listOf("code-2"), view.qrCodeStrList)
        assertNull(shownCode())
    }
}

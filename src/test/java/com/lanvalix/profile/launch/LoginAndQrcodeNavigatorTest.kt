/*
 * Checks the login and QR code navigators inside Robolectric: which page each call starts and with
 * which extras, whether a login page type is drawn and stored according to the SIM's country code,
 * and how the camera permission gates the capture page. Started pages are read from the activity's
 * shadow. Permission answers are given by calling onRequestPermissionsResult with the last
 * request's code and permissions, as the system would.
 */
package com.lanvalix.profile.launch

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatActivity
import base.auth.model.AuthUser
import base.auth.utils.LoginPageType
import base.common.device.DeviceUtils
import base.sys.permission.PermissionManager
import base.sys.permission.PermissionSource
import base.sys.permission.utils.PermissionCallback
import com.game.friends.android.FriendsApplication
import com.game.ui.loginforsaudi.LoginTopIdActivity
import com.lanvalix.md.login.ui.MicoLoginActivity
import com.lanvalix.md.login.ui.MicoSignUpCompleteActivity
import com.lanvalix.md.qrcode.ui.MDQrcodeCaptureActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import store.pref.login.LoginPagePref

@RunWith(RobolectricTestRunner::class)
class LoginAndQrcodeNavigatorTest {
    private val activity = newActivity()

    // An activity answers one permission request at a time, as on a device.
    private fun newActivity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun setMcc(operator: String) {
        // The shadow of the application's TelephonyManager holds the operator string; its first
        // three digits are the mobile country code, 420 for "42001" and 310 for "31026".
        val telephony = RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        shadowOf(telephony).setSimOperator(operator)
    }

    /**
     * Pops the next recorded start, so each call consumes one; it returns null when nothing was
     * started.
     */
    private fun startedPage() = shadowOf(activity).nextStartedActivity?.component

    @Test
    fun loginPagesStartWithTheirExtras() {
        assertTrue(RuntimeEnvironment.getApplication() is FriendsApplication)
        // LoginPagePref reaches its preferences through this context, so the stored-type checks
        // below depend on it.
        assertSame(RuntimeEnvironment.getApplication(), DeviceUtils.getAppContext())

        LoginNavigator.openLoginTopId(activity, true, 2)
        val topId = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, LoginTopIdActivity::class.java), topId.component)
        // Each getter's default differs from the expected value, so a missing extra fails instead
        // of passing by default.
        assertEquals(true, topId.getBooleanExtra("flag", false))
        assertEquals(2, topId.getIntExtra("source", 0))

        LoginNavigator.openLoginWithContent(activity, "banned", "1h", "appeal", "https://help")
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, MicoLoginActivity::class.java), login.component)
        assertEquals(listOf("banned", "1h", "appeal", "https://help"),
            listOf("content", "time", "clickStr", "url").map { login.getStringExtra(it) })

        val user = AuthUser()
        LoginNavigator.openSignUpComplete(activity, user)
        val signUp = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, MicoSignUpCompleteActivity::class.java), signUp.component)
        // assertSame shows the user arrives as the very object passed, not a copy.
        assertSame(user, @Suppress("DEPRECATION") signUp.getSerializableExtra("user"))
    }

    @Test
    fun mcc420DrawsAPageTypeOnceAndKeepsIt() {
        setMcc("42001")
        LoginNavigator.openLogin(activity)
        assertEquals(ComponentName(activity, MicoLoginActivity::class.java), startedPage())
        // Read after the first open, when the type has just been drawn and stored.
        val drawn = LoginPagePref.getLoginPageValue()
        assertTrue(drawn in 1..3)

        // If a type were drawn anew on every call from three equally likely values, all twenty
        // matching the first would have a chance of (1/3)^20, about 3 in ten billion.
        repeat(20) { LoginNavigator.openLogin(activity) }
        assertEquals(drawn, LoginPagePref.getLoginPageValue())
    }

    @Test
    fun anotherOrNoCountryCodeStoresNothing() {
        setMcc("31026")
        LoginNavigator.openLogin(activity)
        setMcc("")
        // Neither country code stores a type, so reading falls back to LoginPagePref's UNKNOWN
        // default.
        LoginNavigator.openLoginWithContent(activity, "", "", "", "")
        assertEquals(LoginPageType.UNKNOWN.value(), LoginPagePref.getLoginPageValue())
    }

    @Test
    fun qrcodeCaptureStartsForResultWhenTheCameraIsHeld() {
        // With the camera already held, the navigator is expected to start the page without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        QrcodeNavigator.startQrcodeCapture(activity, true)

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(459, started.requestCode)
        assertEquals(ComponentName(activity, MDQrcodeCaptureActivity::class.java), started.intent.component)
        assertEquals(true, started.intent.getBooleanExtra("flag", false))
        // Zero for both means no pending transition animation was set.
        assertEquals(0, shadowOf(activity).pendingTransitionEnterAnimationResourceId)
        assertEquals(0, shadowOf(activity).pendingTransitionExitAnimationResourceId)
    }

    /** Asks for the camera and answers as the user would; what the callback heard. */
    private fun askCamera(answer: Int, rationale: Boolean = false): Pair<Boolean, Boolean> {
        // This local activity hides the field, so every shadowOf below reads the fresh one.
        val activity = newActivity()
        var heard: Pair<Boolean, Boolean>? = null
        PermissionManager.requestPermission(activity, PermissionSource.QRCODE_SCAN, object : PermissionCallback(activity) {
            override fun onPermissionResult(activity: Activity, granted: Boolean, never: Boolean, source: PermissionSource) {
                heard = granted to never
            }
        })
        // The callback must stay silent until the answer arrives.
        assertNull(heard)
        // Set before answering, because the denial test expects never to be true only when no
        // rationale would be shown.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale)
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Answers as the system does, with the request's own code and permissions and one result
        // per permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        // The callback is expected to have run during onRequestPermissionsResult; if it has not,
        // !! throws.
        return heard!!
    }

    /** Starts the capture, answers the camera request, and tells whether the capture page started. */
    private fun captureAfterAnswer(answer: Int): Boolean {
        val activity = newActivity()
        // The camera is not granted here, so the navigator has to ask first.
        QrcodeNavigator.startQrcodeCapture(activity, false)
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(answer))
        // Drains every start-for-result until the shadow returns null, so an extra start cannot
        // hide the capture page.
        val started = generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
        return started.any { it.requestCode == 459 && it.intent.component == ComponentName(activity, MDQrcodeCaptureActivity::class.java) }
    }

    @Test
    fun qrcodeCaptureWaitsForTheUsersAnswer() {
        // A denial must leave the capture page unstarted, and a grant must start it only after the
        // answer.
        assertEquals(false, captureAfterAnswer(PackageManager.PERMISSION_DENIED))
        assertEquals(true, captureAfterAnswer(PackageManager.PERMISSION_GRANTED))
    }

    @Test
    fun aDenialTellsWhetherTheSystemWillAskAgain() {
        // A denial while a rationale would still show reports never as false, a denial without one
        // reports never as true, and a grant reports granted true and never false.
        assertEquals(false to false, askCamera(PackageManager.PERMISSION_DENIED, rationale = true))
        assertEquals(false to true, askCamera(PackageManager.PERMISSION_DENIED, rationale = false))
        assertEquals(true to false, askCamera(PackageManager.PERMISSION_GRANTED))
    }
}

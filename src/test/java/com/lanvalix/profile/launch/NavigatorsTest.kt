/*
 * Checks the navigators and the profile launcher by the pages they start and the exact extras they
 * put, and the bind dialogs by the message text they show. Each navigator call is followed by an
 * assertion that pops that start from the activity's shadow, so calls and checks pair one to one,
 * in order. Image navigation is checked both for the page each source type opens and for the
 * inputs on which nothing opens. The profile launcher is checked for where it finds the user it
 * shows: the given object, the wrapped user, or the user store.
 */
package com.lanvalix.profile.launch

import android.app.Activity
import android.content.ComponentName
import android.net.Uri
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import base.auth.model.LoginType
import base.sys.share.model.ShareModel
import com.game.friends.android.R
import com.game.model.UserInfoInRoomBean
import com.game.model.user.GameBuddyExtendInfo
import com.game.model.user.GameUserInfo
import com.game.sys.share.ShareLoadingActivity
import com.game.ui.bind.GameBindAccountsActivity
import com.game.ui.bind.PhoneBindCheckActivity
import com.game.ui.bind.PhoneBindSuccessActivity
import com.game.ui.bind.PhoneBindVcodeVerifyActivity
import com.game.ui.bind.SocialBindActivity
import com.game.ui.profile.GameProfileActivity
import com.game.ui.touristmode.GuideTouristLoginPositionEnum
import com.game.ui.wealth.WealthFriendsListActivity
import com.game.ui.wealth.WealthInfoActivity
import com.lanvalix.data.store.UserInfoStore
import com.lanvalix.md.base.event.ImageFilterSourceType
import com.lanvalix.md.chat.ui.MDChatActivity
import com.lanvalix.md.image.browser.ui.MDImageBrowserChatActivity
import com.lanvalix.md.image.browser.ui.MDImageBrowserData
import com.lanvalix.md.image.select.ui.MDImageFilterAvatarActivity
import com.lanvalix.md.image.select.ui.MDImageScanChatActivity
import com.lanvalix.md.image.select.ui.MDImageSelectAvatarActivity
import com.lanvalix.md.image.select.ui.MDImageSelectAvatarSignActivity
import com.lanvalix.md.image.select.ui.MDImageSelectChatActivity
import com.lanvalix.model.vo.newmsg.MsgEntity
import com.lanvalix.model.vo.user.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigatorsTest {
    /**
     * Field initialisers run for each test, so every test starts with a fresh activity and an
     * empty record of starts.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** The page started last, with exactly these extras (values and types). */
    private fun assertStarted(page: Class<*>, vararg extras: Pair<String, Any?>) {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ComponentName(activity, page), intent.component)
        val bundle = intent.extras
        // Maps compare values with equals, so boxed types must match: "convId" to 7L passes only
        // for a Long extra, because an Int 7 does not equal a Long 7. No extras at all give a null
        // bundle, which becomes an empty map.
        assertEquals(extras.toMap(), bundle?.keySet()?.associateWith { @Suppress("DEPRECATION") bundle.get(it) }.orEmpty())
    }

    /**
     * Used after calls that should start nothing; any leftover start fails it.
     */
    private fun assertNothingStarted() = assertNull(shadowOf(activity).nextStartedActivity)

    private fun dialogText(tag: String): String {
        // A shown DialogFragment is committed later, so pending transactions run first to make it
        // findable by its tag.
        activity.supportFragmentManager.executePendingTransactions()
        val dialog = (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).dialog!!
        // android.R.id.message is the platform alert dialog's message view.
        return dialog.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun bindNavigatorOpensEachPage() {
        BindNavigator.openPhoneBindCheck(activity, true, false, true, false, true)
        // The five booleans map to these keys in argument order: true, false, true, false, true.
        assertStarted(PhoneBindCheckActivity::class.java, "FROM_TAG" to true, "flag" to false, "fromRestPwd" to true,
            "isFromBindAccount" to false, "isFromResetPhoneNum1" to true)
        BindNavigator.openPhoneBindCheckForReset(activity, true, "0000")
        // The reset variant carries only its flag and the old code.
        assertStarted(PhoneBindCheckActivity::class.java, "isFromResetPhoneNum1" to true, "oldVerifycode" to "0000")
        BindNavigator.openPhoneBindCheckFromTourist(activity, true, GuideTouristLoginPositionEnum.GAME_ROOM)
        // The tourist position enum is expected as the int 2, not as the enum.
        assertStarted(PhoneBindCheckActivity::class.java, "isFromTouristBindPhone" to true, "guide" to 2)
        BindNavigator.openPhoneBindSuccess(activity, "86", "1380000", true, false)
        assertStarted(PhoneBindSuccessActivity::class.java, "code" to "86", "num" to "1380000", "flag" to true, "pagetag" to false)
        BindNavigator.openPhoneBindVcodeVerify(activity, "86", "1380000", true, false, true, false, true, false, LoginType.GOOGLE)
        // LoginType travels as its value(), not as the enum itself.
        assertStarted(PhoneBindVcodeVerifyActivity::class.java, "code" to "86", "num" to "1380000", "FROM_TAG" to true,
            "flag" to false, "fromRestPwd" to true, "isFromBindAccount" to false, "isFromResetPhoneNum1" to true,
            "isFromResetPhoneNum2" to false, "loginFlag" to LoginType.GOOGLE.value())
        BindNavigator.openPhoneBindVcodeVerifyForReset(activity, "86", "1380000", true, "1111")
        assertStarted(PhoneBindVcodeVerifyActivity::class.java, "code" to "86", "num" to "1380000",
            "isFromResetPhoneNum2" to true, "oldVerifycode" to "1111")
        BindNavigator.openPhoneBindVcodeVerifyForTourist(activity, "86", "1380000", true, 5)
        assertStarted(PhoneBindVcodeVerifyActivity::class.java, "code" to "86", "num" to "1380000",
            "isFromTouristBindPhone" to true, "guide" to 5)
        BindNavigator.openSocialBind(activity, LoginType.FACEBOOK, false, true, false)
        assertStarted(SocialBindActivity::class.java, "FROM_TAG" to false, "flag" to true, "fromRestPwd" to false,
            "loginFlag" to LoginType.FACEBOOK.value())
        BindNavigator.openGameBindAccounts(activity)
        // No arguments means no extras, so the expected map is empty.
        assertStarted(GameBindAccountsActivity::class.java)
    }

    @Test
    fun bindDialogsShowWhatTheyWereGiven() {
        BindNavigator.showSocialBindResult(activity, Activity.RESULT_OK, "Ann", "Facebook", true, LoginType.FACEBOOK)
        // RESULT_OK selects the success string, formatted with the name and the platform.
        assertEquals(activity.getString(R.string.social_bind_success, "Ann", "Facebook"), dialogText("SocialBindResultDialog"))
        (activity.supportFragmentManager.findFragmentByTag("SocialBindResultDialog") as DialogFragment).dismiss()
        // The first dialog was dismissed, so the same tag now finds the failure dialog.
        BindNavigator.showSocialBindResult(activity, Activity.RESULT_CANCELED, "Ann", "Google", false, LoginType.GOOGLE)
        assertEquals(activity.getString(R.string.social_bind_failed, "Ann", "Google"), dialogText("SocialBindResultDialog"))

        val intro = activity.getString(R.string.account_security_tips_message)
        BindNavigator.showAccountSecurityTips(activity)
        // With no options the tips list Facebook alone, as one bullet line after the intro.
        assertEquals("$intro\n• Facebook", dialogText("AccountSecurityTipsDialog"))
        (activity.supportFragmentManager.findFragmentByTag("AccountSecurityTipsDialog") as DialogFragment).dismiss()
        BindNavigator.showAccountSecurityTipsWithOptions(activity, false, true, true)
        // These three flags give Google, Phone number and More options, each on its own bullet
        // line, with no Facebook line.
        assertEquals("$intro\n• Google\n• Phone number\n• More options", dialogText("AccountSecurityTipsDialog"))
    }

    @Test
    fun chatShareAndWealthNavigatorsOpenTheirPages() {
        ChatNavigator.openChat(activity, 7L)
        assertStarted(MDChatActivity::class.java, "convId" to 7L)

        val share = ShareModel()
        ShareNavigator.openShareLoading(activity, share, 3, 44L)
        // gameid stays an Int and gameRoomId a Long; swapping their types would fail the map
        // comparison.
        assertStarted(ShareLoadingActivity::class.java, "share" to share, "gameid" to 3, "gameRoomId" to 44L)
        // Opening share loading also sets the slide-in-from-bottom enter animation.
        assertEquals(R.anim.slide_in_bottom, shadowOf(activity).pendingTransitionEnterAnimationResourceId)

        WealthNavigator.openWealthFriendsList(activity, true)
        // true is expected as the int type 1.
        assertStarted(WealthFriendsListActivity::class.java, "type" to 1)
        val msg = MsgEntity()
        WealthNavigator.openWealthInfo(activity, 5L, msg)
        assertStarted(WealthInfoActivity::class.java, "uid" to 5L, "msg" to msg)
    }

    @Test
    fun gameProfileLauncherOpensTheProfileWithTheUserItFinds() {
        // A GameUserInfo is expected to become a room bean with the same uid, name and fid.
        GameProfileLauncher.openGameUserProfile(activity, 5L, GameUserInfo(5L, "Ann", "fid-a"), true, 3)
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to true,
            "gameUserInfo" to UserInfoInRoomBean(5L, "Ann", "fid-a"), "location" to 3, "uid" to 5L)

        val bean = UserInfoInRoomBean(7L, "Cy", "fid-c")
        GameProfileLauncher.openRoomUserProfile(activity, 7L, false, bean, 2)
        // A room bean given directly is passed on unchanged.
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to false, "gameUserInfo" to bean, "location" to 2, "uid" to 7L)

        // For a buddy, the bean is built from the UserInfo it wraps.
        GameProfileLauncher.openBuddyProfile(activity, 9L, GameBuddyExtendInfo(UserInfo(9L, "Di", "fid-d")), true, 1)
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to true,
            "gameUserInfo" to UserInfoInRoomBean(9L, "Di", "fid-d"), "location" to 1, "uid" to 9L)
    }

    @Test
    fun gameProfileLauncherFallsBackToTheStoreAndSkipsANullBuddy() {
        // Stores user 6 so the calls below that pass no user can find it there.
        UserInfoStore.putUserInfo(UserInfo(6L, "Bob", "fid-b"))
        GameProfileLauncher.openGameUserProfile(activity, 6L, null, false, 1)
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to false,
            "gameUserInfo" to UserInfoInRoomBean(6L, "Bob", "fid-b"), "location" to 1, "uid" to 6L)

        // A buddy whose UserInfo is null falls back to the store too.
        GameProfileLauncher.openBuddyProfile(activity, 6L, GameBuddyExtendInfo(null), false, 4)
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to false,
            "gameUserInfo" to UserInfoInRoomBean(6L, "Bob", "fid-b"), "location" to 4, "uid" to 6L)

        GameProfileLauncher.openRoomUserProfile(activity, 6L, true, null, 5)
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to true,
            "gameUserInfo" to UserInfoInRoomBean(6L, "Bob", "fid-b"), "location" to 5, "uid" to 6L)

        GameProfileLauncher.openUserInfoProfile(activity, 404L, null, false, 1)
        // Uid 404 is not in the store, yet the page still starts, with the key present and a null
        // value.
        assertStarted(GameProfileActivity::class.java, "gameRoomFrom" to false, "gameUserInfo" to null, "location" to 1, "uid" to 404L)

        GameProfileLauncher.openBuddyProfile(activity, 6L, null, false, 1)
        // A null buddy starts no page at all, unlike a buddy that wraps a null user.
        assertNothingStarted()
    }

    @Test
    fun imageNavigatorOpensThePageOfEachSourceType() {
        val images = MDImageBrowserData()
        ImageNavigator.openImageBrowserChat(activity, images)
        assertStarted(MDImageBrowserChatActivity::class.java, "images" to images)
        ImageNavigator.openImageFilterAvatar(activity, "img", Uri.parse("content://img/1"), "tag", ImageFilterSourceType.CAPTURE_EDIT_AVATAR)
        // The Uri travels as its string under "url", and the source type adds no extra here.
        assertStarted(MDImageFilterAvatarActivity::class.java, "image" to "img", "FROM_TAG" to "tag", "url" to "content://img/1")
        ImageNavigator.openImageFilterAvatarLocal(activity, "img", "tag", ImageFilterSourceType.ALBUM_EDIT_AVATAR_SIGN)
        // The local variant has no Uri, so there is no "url" key.
        assertStarted(MDImageFilterAvatarActivity::class.java, "image" to "img", "FROM_TAG" to "tag")
        ImageNavigator.openImageScanChat(activity, "tag", 4, ImageFilterSourceType.ALBUM_EDIT_CHAT)
        assertStarted(MDImageScanChatActivity::class.java, "pagetag" to 4, "FROM_TAG" to "tag")
        ImageNavigator.openImageSelect(activity, "tag", ImageFilterSourceType.ALBUM_EDIT_AVATAR)
        // The source type travels as its code, and ALBUM_EDIT_AVATAR selects the avatar select
        // page.
        assertStarted(MDImageSelectAvatarActivity::class.java, "FROM_TAG" to "tag",
            "ImageFilterSourceType" to ImageFilterSourceType.ALBUM_EDIT_AVATAR.code)
        ImageNavigator.openImageSelectWithImages(activity, "tag", ImageFilterSourceType.ALBUM_EDIT_CHAT, arrayListOf("a.jpg"))
        // With images and ALBUM_EDIT_CHAT the chat select page opens and carries the list.
        assertStarted(MDImageSelectChatActivity::class.java, "images" to arrayListOf("a.jpg"), "FROM_TAG" to "tag",
            "ImageFilterSourceType" to ImageFilterSourceType.ALBUM_EDIT_CHAT.code)
        ImageNavigator.openImageSelectWithImages(activity, "tag", ImageFilterSourceType.ALBUM_EDIT_AVATAR_SIGN, arrayListOf())
        // An empty list adds no "images" key, and ALBUM_EDIT_AVATAR_SIGN selects the sign page.
        assertStarted(MDImageSelectAvatarSignActivity::class.java, "FROM_TAG" to "tag",
            "ImageFilterSourceType" to ImageFilterSourceType.ALBUM_EDIT_AVATAR_SIGN.code)
    }

    @Test
    fun imageNavigatorOpensNothingForWhatItsGatesRefuse() {
        // Each call pairs an input that must be refused: null images, Uri.EMPTY with a chat type,
        // an empty image string, an avatar type for the chat scan, and a capture type for
        // selection.
        ImageNavigator.openImageBrowserChat(activity, null)
        ImageNavigator.openImageFilterAvatar(activity, "img", Uri.EMPTY, "tag", ImageFilterSourceType.ALBUM_EDIT_CHAT)
        ImageNavigator.openImageFilterAvatarLocal(activity, "", "tag", ImageFilterSourceType.ALBUM_EDIT_AVATAR)
        ImageNavigator.openImageScanChat(activity, "tag", 4, ImageFilterSourceType.ALBUM_EDIT_AVATAR)
        ImageNavigator.openImageSelect(activity, "tag", ImageFilterSourceType.CAPTURE_EDIT_AVATAR)
        // Checked once after all five calls, so a start from any one of them fails it.
        assertNothingStarted()
    }
}

/*
 * Opens the profile screen, GameProfileActivity, from several kinds of user data. Each public
 * entry turns its input into a UserInfoInRoomBean, falling back to the user held in UserInfoStore
 * under uid when the input is missing. It then hands openByActivity a lambda that writes the
 * extras. Every entry writes the same four keys, gameRoomFrom, gameUserInfo, location and uid, so
 * the screen gets one shape of Intent whichever path opened it.
 */
package com.lanvalix.profile.launch

import android.app.Activity
import android.content.Intent
import lib.common.utils.CheckUtils
import com.game.model.UserInfoInRoomBean
import com.game.model.user.GameBuddyExtendInfo
import com.game.model.user.GameUserInfo
import com.game.ui.profile.GameProfileActivity
import com.lanvalix.data.store.UserInfoStore
import com.lanvalix.md.base.ui.launcher.ActivityLauncher
import com.lanvalix.model.vo.user.UserInfo
import com.lanvalix.user.convert.UserInfoConverter

/**
 * 加载个人信息页入口
 */
class GameProfileLauncher : ActivityLauncher() {
    companion object {
        /**
         * Returns without opening anything when buddyInfo is null; otherwise its userInfo, which
         * may itself be null, goes to openUserInfoProfile, where a null triggers the store lookup.
         */
        fun openBuddyProfile(
            activity: Activity?,
            uid: Long,
            buddyInfo: GameBuddyExtendInfo?,
            fromGameRoom: Boolean,
            location: Int
        ) {
            if (CheckUtils.isNull(buddyInfo)) return
            openUserInfoProfile(
                activity,
                uid,
                buddyInfo?.userInfo,
                fromGameRoom,
                location
            )
        }

        /**
         * 加载游戏个人信息页面
         *
         * @param activity       activity
         * @param uid            uid
         * @param userInfo       用户数据
         * @param fromGameRoom   from game room?
         * @param location       location
         */
        @JvmStatic
        fun openGameUserProfile(
            activity: Activity?, uid: Long, userInfo: GameUserInfo?,
            fromGameRoom: Boolean, location: Int
        ) {
            // Two cases lead to the store: a null userInfo, or a conversion that returns null.
            var userInfoBean: UserInfoInRoomBean? = null
            if (CheckUtils.isNotNull(userInfo)) {
                userInfoBean = UserInfoConverter.fromGameUserInfo(userInfo)
            }
            if (CheckUtils.isNull(userInfoBean)) {
                userInfoBean = UserInfoConverter.fromUserInfo(UserInfoStore.getUserInfo(uid))
            }
            // The lambda receives the Intent built for GameProfileActivity and fills in its
            // extras; whatever the fallback returned is passed on as is.
            openByActivity(
                activity,
                GameProfileActivity::class.java
            ) { intent: Intent ->
                putGameUserExtras(
                    fromGameRoom, userInfoBean,
                    location, uid, intent
                )
            }
        }

        private fun putGameUserExtras(
            fromGameRoom: Boolean, userInfoBean: UserInfoInRoomBean?,
            location: Int, uid: Long, intent: Intent
        ) {
            intent.putExtra("gameRoomFrom", fromGameRoom)
            intent.putExtra("gameUserInfo", userInfoBean)
            intent.putExtra("location", location)
            intent.putExtra("uid", uid)
        }

        /**
         * 打开用户信息房间模式
         *
         * @param fromGameRoom 游戏中是true 正常模式是false
         */
        @JvmStatic
        fun openRoomUserProfile(
            activity: Activity?, uid: Long, fromGameRoom: Boolean,
            userInfo: UserInfoInRoomBean?, sourceForm: Int
        ) {
            // Shadows the parameter so the fallback can replace it; a non-null bean is used
            // without any conversion.
            var userInfo: UserInfoInRoomBean? = userInfo
            if (CheckUtils.isNull(userInfo)) {
                userInfo = UserInfoConverter.fromUserInfo(UserInfoStore.getUserInfo(uid))
            }
            openByActivity(activity, GameProfileActivity::class.java) { intent: Intent ->
                putRoomUserExtras(
                    fromGameRoom,
                    userInfo,
                    sourceForm,
                    uid,
                    intent
                )
            }
        }

        private fun putRoomUserExtras(
            fromGameRoom: Boolean, userInfo: UserInfoInRoomBean?,
            sourceForm: Int, uid: Long, intent: Intent
        ) {
            intent.putExtra("gameRoomFrom", fromGameRoom)
            intent.putExtra("gameUserInfo", userInfo)
            // The caller's sourceForm is stored under the location key, matching the other
            // entries.
            intent.putExtra("location", sourceForm)
            intent.putExtra("uid", uid)
        }

        /**
         * Unlike openGameUserProfile, the fallback applies to the raw UserInfo before conversion,
         * so a non-null UserInfo is always converted and never replaced.
         */
        @JvmStatic
        fun openUserInfoProfile(
            activity: Activity?, uid: Long, userInfo: UserInfo?,
            fromGameRoom: Boolean, sourceForm: Int
        ) {
            var userInfo = userInfo
            //打开用户信息
            if (CheckUtils.isNull(userInfo)) {
                userInfo = UserInfoStore.getUserInfo(uid)
            }
            // The bean is built once, outside the lambda, before the screen is opened.
            val userInfoBean = UserInfoConverter.fromUserInfo(userInfo)
            openByActivity(
                activity,
                GameProfileActivity::class.java
            ) { intent: Intent ->
                putUserInfoExtras(
                    fromGameRoom,
                    userInfoBean, sourceForm,
                    uid, intent
                )
            }
        }

        private fun putUserInfoExtras(
            fromGameRoom: Boolean, bean: UserInfoInRoomBean?,
            sourceForm: Int, uid: Long, intent: Intent
        ) {
            intent.putExtra("gameRoomFrom", fromGameRoom)
            intent.putExtra("gameUserInfo", bean)
            intent.putExtra("location", sourceForm)
            intent.putExtra("uid", uid)
        }
    }
}

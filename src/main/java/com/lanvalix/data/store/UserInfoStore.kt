package com.lanvalix.data.store

import com.lanvalix.model.vo.user.UserInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The users the app knows, in memory, by uid.
 */
object UserInfoStore {
    private val users = ConcurrentHashMap<Long, UserInfo>()

    fun putUserInfo(userInfo: UserInfo) {
        users[userInfo.uid] = userInfo
    }

    fun getUserInfo(uid: Long): UserInfo? = users[uid]
}

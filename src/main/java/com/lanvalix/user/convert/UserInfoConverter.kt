/*
 * Maps game and app user records into room beans field by field, returning null for a null input.
 */
package com.lanvalix.user.convert

import com.game.model.UserInfoInRoomBean
import com.game.model.user.GameUserInfo
import com.lanvalix.model.vo.user.UserInfo

object UserInfoConverter {

    fun fromGameUserInfo(userInfo: GameUserInfo?): UserInfoInRoomBean? =
        userInfo?.let { UserInfoInRoomBean(it.uid, it.userName, it.avatar) }

    /**
     * The source's displayName becomes the bean's name.
     */
    fun fromUserInfo(userInfo: UserInfo?): UserInfoInRoomBean? =
        userInfo?.let { UserInfoInRoomBean(it.uid, it.displayName, it.avatar) }
}

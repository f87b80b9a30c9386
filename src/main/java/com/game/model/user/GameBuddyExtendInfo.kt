/*
 * Holds an optional UserInfo, null when none has been set.
 */
package com.game.model.user

import com.lanvalix.model.vo.user.UserInfo

data class GameBuddyExtendInfo(var userInfo: UserInfo? = null)

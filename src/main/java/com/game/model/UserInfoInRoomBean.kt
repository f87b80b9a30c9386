/*
 * Serializable room user record of uid, name and avatar, all defaulted.
 */
package com.game.model

import java.io.Serializable

data class UserInfoInRoomBean(var uid: Long = 0, var name: String? = null, var avatar: String? = null) : Serializable

/*
 * Mutable game user record: uid defaults to 0, name and avatar are optional.
 */
package com.game.model.user

data class GameUserInfo(var uid: Long = 0, var userName: String? = null, var avatar: String? = null)

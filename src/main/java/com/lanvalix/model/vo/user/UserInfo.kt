/*
 * Mutable user record: uid defaults to 0, display name and avatar are optional.
 */
package com.lanvalix.model.vo.user

data class UserInfo(var uid: Long = 0, var displayName: String? = null, var avatar: String? = null)

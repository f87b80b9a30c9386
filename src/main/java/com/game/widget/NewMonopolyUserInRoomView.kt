/*
 * Shows a short-lived notice with one user's avatar and name, filling the own layout when isOwn is
 * true and the other layout otherwise, then hiding the whole view after a delay. The hide is a
 * single Runnable posted through one child view, which lets each show cancel the pending hide
 * before scheduling a new one.
 */
package com.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.game.friends.android.R
import com.game.image.GameImageSource
import com.game.image.loader.GameImageLoader
import com.lanvalix.image.widget.MicoImageView
import widget.ui.view.utils.TextViewUtils
import widget.ui.view.utils.ViewVisibleUtils

class NewMonopolyUserInRoomView : FrameLayout {

    private lateinit var ownInRoomLinear: LinearLayout
    private lateinit var otherInRoomLinear: LinearLayout

    private lateinit var ownAvatarImg: MicoImageView
    private lateinit var ownNameText: TextView
    private lateinit var otherAvatarImg: MicoImageView
    private lateinit var otherNameText: TextView

    /**
     * Kept as one instance so removeCallbacks in show can match and cancel the pending hide.
     */
    private val hideRunnable = Runnable {
        visibility = View.GONE
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    private fun initView(context: Context) {
        val view: View = (LayoutInflater.from(context).inflate(R.layout.view_new_monopoly_user_in_room, this))
        ownInRoomLinear = view.findViewById(R.id.id_own_in_game_room_tips_linear)
        otherInRoomLinear = view.findViewById(R.id.id_other_in_game_room_tips_linear)

        ownAvatarImg = view.findViewById(R.id.id_own_avatar_img)
        ownNameText = view.findViewById(R.id.id_own_name_text)
        otherAvatarImg = view.findViewById(R.id.id_other_avatar_img)
        otherNameText = view.findViewById(R.id.id_other_name_text)
    }

    fun show(isOwn: Boolean, avatarFid: String, nameStr: String) {
        ViewVisibleUtils.setVisibleGone(this, true)
        // Exactly one of the two layouts is visible; the hidden one keeps whatever name and avatar
        // it last received.
        ViewVisibleUtils.setVisibleGone(ownInRoomLinear, isOwn)
        ViewVisibleUtils.setVisibleGone(otherInRoomLinear, !isOwn)
        if (isOwn) {
            TextViewUtils.setText(ownNameText, nameStr)
            GameImageLoader.displayImage(avatarFid, GameImageSource.LARGE, ownAvatarImg)
        } else {
            TextViewUtils.setText(otherNameText, nameStr)
            GameImageLoader.displayImage(avatarFid, GameImageSource.LARGE, otherAvatarImg)
        }
        // hide the whole view after two seconds; a later show restarts the two seconds
        ownNameText.removeCallbacks(hideRunnable)
        // Posting through ownNameText works in both modes, since only its handler is used and its
        // own visibility doesn't matter.
        ownNameText.postDelayed(hideRunnable, 2000)
    }
}

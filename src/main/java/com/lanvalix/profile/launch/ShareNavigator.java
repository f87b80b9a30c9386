/*
 * Starts the share loading screen with the share model, game id and room id, then sets a
 * slide-in-from-bottom enter animation.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;

import base.sys.share.model.ShareModel;

import com.game.friends.android.R;
import com.game.sys.share.ShareLoadingActivity;
import com.lanvalix.md.base.ui.launcher.BaseLauncher;

/**
 * 分享
 */
public class ShareNavigator extends BaseLauncher {

    public static void openShareLoading(Activity activity, ShareModel share, int gameid, long gameRoomId) {
        BaseLauncher.startActivityWithIntent(activity, ShareLoadingActivity.class, intent -> {
            intent.putExtra("share", share);
            intent.putExtra("gameid", gameid);
            intent.putExtra("gameRoomId", gameRoomId);
        });
        // Placed right after the start call so it applies to that transition. Exit animation 0
        // means the current screen leaves without one.
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }
}

/*
 * Opens the wealth screens, passing the extras each one takes through BaseLauncher.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;

import com.game.ui.wealth.WealthFriendsListActivity;
import com.game.ui.wealth.WealthInfoActivity;
import com.lanvalix.md.base.ui.launcher.BaseLauncher;
import com.lanvalix.model.vo.newmsg.MsgEntity;

/**
 * 财富值跳转
 */
public class WealthNavigator extends BaseLauncher {

    public static void openWealthFriendsList(Activity activity, boolean isTypeOne) {
        // The boolean is stored as an int under type: true becomes 1 and false becomes 0.
        BaseLauncher.startActivityWithIntent(activity, WealthFriendsListActivity.class, intent -> intent.putExtra("type", (isTypeOne ? 1 : 0)));
    }

    public static void openWealthInfo(Activity activity, long uid, MsgEntity msg) {
        BaseLauncher.startActivityWithIntent(activity, WealthInfoActivity.class, intent -> {
            // uid goes in as a long extra and msg as the MsgEntity object itself.
            intent.putExtra("uid", uid);
            intent.putExtra("msg", msg);
        });
    }
}

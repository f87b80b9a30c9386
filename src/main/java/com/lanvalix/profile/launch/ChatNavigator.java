/*
 * Opens the chat screen for one conversation, passing its long id as the convId extra through
 * BaseLauncher.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;

import com.lanvalix.md.base.ui.launcher.BaseLauncher;
import com.lanvalix.md.chat.ui.MDChatActivity;

/**
 * 聊天跳转
 */
public class ChatNavigator extends BaseLauncher {

    public static void openChat(Activity activity, long convId) {
        BaseLauncher.startActivityWithIntent(activity, MDChatActivity.class, intent -> intent.putExtra("convId", convId));
    }
}

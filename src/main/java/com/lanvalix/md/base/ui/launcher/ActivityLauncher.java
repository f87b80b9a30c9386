/*
 * Delegates to BaseLauncher, which starts the class's activity after the setter fills the intent.
 */
package com.lanvalix.md.base.ui.launcher;

import android.app.Activity;

public class ActivityLauncher extends BaseLauncher {

    public static void openByActivity(Activity activity, Class<?> clazz, BaseLauncher.IntentSetter setter) {
        BaseLauncher.startActivityWithIntent(activity, clazz, setter);
    }
}

/*
 * Every start method builds its intent through createIntent, so a null activity makes it return
 * without starting anything. The optional setter gets the fresh explicit intent before it is
 * started, letting callers add extras or flags.
 */
package com.lanvalix.md.base.ui.launcher;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts an activity by an explicit intent; a null activity starts nothing.
 */
public class BaseLauncher {

    public interface IntentSetter {
        void setIntent(Intent intent);
    }

    public static void startActivity(Activity activity, Class<?> clazz) {
        startActivityWithIntent(activity, clazz, null);
    }

    public static void startActivityWithIntent(Activity activity, Class<?> clazz, IntentSetter setter) {
        Intent intent = createIntent(activity, clazz, setter);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * The request code is passed on unchanged, and the result returns to the activity's
     * onActivityResult.
     */
    public static void startActivityForResult(Activity activity, Class<?> clazz, IntentSetter setter, int requestCode) {
        Intent intent = createIntent(activity, clazz, setter);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private static Intent createIntent(Activity activity, Class<?> clazz, IntentSetter setter) {
        if (activity == null) {
            return null;
        }
        Intent intent = new Intent(activity, clazz);
        // A null setter leaves the intent with only its target class.
        if (setter != null) {
            setter.setIntent(intent);
        }
        return intent;
    }
}

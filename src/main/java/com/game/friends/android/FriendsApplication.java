package com.game.friends.android;

import android.app.Application;

import base.common.device.DeviceUtils;

/**
 * The app's start: hands the application context to the shared utilities.
 */
public class FriendsApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DeviceUtils.setAppContext(this);
    }
}

/*
 * Starts login-related screens. Before either MicoLoginActivity launch, it makes sure a login page
 * type has been chosen and stored in LoginPagePref. openLoginTopId and openSignUpComplete start
 * their screens directly and do not touch the stored page type.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;

import base.auth.model.AuthUser;
import base.auth.utils.LoginPageType;
import base.common.device.DeviceUtils;

import com.game.ui.loginforsaudi.LoginTopIdActivity;
import com.lanvalix.md.base.ui.launcher.BaseLauncher;
import com.lanvalix.md.login.ui.MicoLoginActivity;
import com.lanvalix.md.login.ui.MicoSignUpCompleteActivity;
import com.lanvalix.model.pref.basic.CountryTestPref;

import lib.common.utils.CheckUtils;

import store.pref.login.LoginPagePref;

import java.util.Random;

/**
 * 登陆跳转
 */
public class LoginNavigator extends BaseLauncher {

    public static void openLoginTopId(Activity activity, boolean flag, int source) {
        BaseLauncher.startActivityWithIntent(activity, LoginTopIdActivity.class, intent -> {
            intent.putExtra("flag", flag);
            intent.putExtra("source", source);
        });
    }

    public static void openLoginWithContent(Activity activity, String content, String time, String clickStr, String url) {
        // Stores any newly chosen page type before the login screen is started.
        resolveLoginPageType();
        BaseLauncher.startActivityWithIntent(activity, MicoLoginActivity.class, intent -> {
            intent.putExtra("content", content);
            intent.putExtra("time", time);
            intent.putExtra("clickStr", clickStr);
            intent.putExtra("url", url);
        });
    }

    public static void openLogin(Activity activity) {
        resolveLoginPageType();
        BaseLauncher.startActivity(activity, MicoLoginActivity.class);
    }

    public static void openSignUpComplete(Activity activity, AuthUser user) {
        BaseLauncher.startActivityWithIntent(activity, MicoSignUpCompleteActivity.class, intent -> intent.putExtra("user", user));
    }

    private static void resolveLoginPageType() {
        // With no stored page type and MCC 420, pick one of the types 1..3 at random
        LoginPageType pageFlag = LoginPageType.valueOf(LoginPagePref.getLoginPageValue());
        if (LoginPageType.UNKNOWN == pageFlag) {
            String mcc = CountryTestPref.getMcc(DeviceUtils.getAppContext());
            // Any other MCC, or none, leaves the type UNKNOWN and nothing is saved. The comparison
            // ignores case.
            if (CheckUtils.isNotEmptyString(mcc) && "420".equalsIgnoreCase(mcc)) {
                // nextInt(3) yields 0, 1 or 2, so 0 becomes type 1 and 2 becomes type 3.
                int randomPageFlag = new Random().nextInt(3) + 1;
                LoginPagePref.saveLoginPageType(LoginPageType.valueOf(randomPageFlag));
            }
        }
    }

}

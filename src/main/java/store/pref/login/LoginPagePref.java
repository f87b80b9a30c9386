/*
 * Stores the chosen login page type as an int in private app preferences and reads it back. When
 * nothing has been stored, reading gives UNKNOWN's value.
 */
package store.pref.login;

import android.content.Context;
import android.content.SharedPreferences;

import base.auth.utils.LoginPageType;
import base.common.device.DeviceUtils;

public class LoginPagePref {

    private static final String PREF_NAME = "login_pref";
    private static final String KEY_LOGIN_PAGE = "login_page_type";

    public static int getLoginPageValue() {
        return prefs().getInt(KEY_LOGIN_PAGE, LoginPageType.UNKNOWN.value());
    }

    public static void saveLoginPageType(LoginPageType type) {
        prefs().edit().putInt(KEY_LOGIN_PAGE, type.value()).apply();
    }

    /**
     * Opens the preferences through DeviceUtils' app context on every call.
     */
    private static SharedPreferences prefs() {
        return DeviceUtils.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}

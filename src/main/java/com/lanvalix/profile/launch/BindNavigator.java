/*
 * Starts the phone-binding, social-binding and bound-accounts screens and shows two binding
 * dialogs, each from a static method with no instance state. Activity launches go through
 * BaseLauncher with a lambda that writes the caller's arguments into the intent as extras under
 * fixed string keys. Dialogs are instead shown on the activity's support fragment manager. Several
 * methods reuse the same keys for different screens, such as FROM_TAG, flag, fromRestPwd,
 * isFromResetPhoneNum1 and loginFlag, so a key spelled here must match what the receiving screen
 * reads.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import base.auth.model.LoginType;

import com.game.ui.bind.AccountSecurityTipsDialog;
import com.game.ui.bind.GameBindAccountsActivity;
import com.game.ui.bind.PhoneBindCheckActivity;
import com.game.ui.bind.PhoneBindSuccessActivity;
import com.game.ui.bind.PhoneBindVcodeVerifyActivity;
import com.game.ui.bind.SocialBindActivity;
import com.game.ui.bind.SocialBindResultDialog;
import com.game.ui.touristmode.GuideTouristLoginPositionEnum;
import com.lanvalix.md.base.ui.launcher.BaseLauncher;

/**
 * 绑定账号跳转
 */
public class BindNavigator extends BaseLauncher {

    /**
     * Passes all five flags to the phone check screen. The reset and tourist variants below open
     * the same activity with a different, smaller set of keys, so any key not put there is absent
     * from the intent.
     */
    public static void openPhoneBindCheck(Activity activity, boolean fromTag, boolean flag, boolean fromRestPwd, boolean isFromBindAccount, boolean isFromResetPhoneNum1) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindCheckActivity.class, intent -> {
            intent.putExtra("FROM_TAG", fromTag);
            intent.putExtra("flag", flag);
            intent.putExtra("fromRestPwd", fromRestPwd);
            intent.putExtra("isFromBindAccount", isFromBindAccount);
            intent.putExtra("isFromResetPhoneNum1", isFromResetPhoneNum1);
        });
    }

    public static void openPhoneBindCheckForReset(Activity activity, boolean isFromResetPhoneNum1, String oldVerifyCode) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindCheckActivity.class, intent -> {
            intent.putExtra("isFromResetPhoneNum1", isFromResetPhoneNum1);
            // The key is spelled oldVerifycode with a lowercase c, the same spelling
            // openPhoneBindVcodeVerifyForReset uses for its verifyCode argument.
            intent.putExtra("oldVerifycode", oldVerifyCode);
        });
    }


    public static void openPhoneBindCheckFromTourist(Activity activity, boolean isFromTouristBindPhone, GuideTouristLoginPositionEnum guide) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindCheckActivity.class, intent -> {
            intent.putExtra("isFromTouristBindPhone", isFromTouristBindPhone);
            // Stores the enum's getValue() rather than the enum itself, so guide is dereferenced
            // here and must not be null. openPhoneBindVcodeVerifyForTourist writes a plain int
            // under the same guide key.
            intent.putExtra("guide", guide.getValue());
        });
    }


    public static void openPhoneBindSuccess(Activity activity, String code, String num, boolean flag, boolean pageTag) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindSuccessActivity.class, intent -> {
            intent.putExtra("code", code);
            intent.putExtra("num", num);
            intent.putExtra("flag", flag);
            intent.putExtra("pagetag", pageTag);
        });
    }

    /**
     * Carries the widest set of extras: the code and number pair, the origin flags, both reset
     * stages, and the login type. loginType is stored as its value() under loginFlag and must not
     * be null.
     */
    public static void openPhoneBindVcodeVerify(Activity activity, String code, String num, boolean fromTag, boolean flag,
                                                boolean fromRestPwd, boolean isFromBindAccount, boolean isFromResetPhoneNum1,
                                                boolean isFromResetPhoneNum2, LoginType loginType) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindVcodeVerifyActivity.class, intent -> {
            intent.putExtra("code", code);
            intent.putExtra("num", num);
            intent.putExtra("FROM_TAG", fromTag);
            intent.putExtra("flag", flag);
            intent.putExtra("fromRestPwd", fromRestPwd);
            intent.putExtra("isFromBindAccount", isFromBindAccount);
            intent.putExtra("isFromResetPhoneNum1", isFromResetPhoneNum1);
            intent.putExtra("isFromResetPhoneNum2", isFromResetPhoneNum2);
            intent.putExtra("loginFlag", loginType.value());
        });
    }


    /**
     * Reset variant that sends only the code and number, the second reset flag and the earlier
     * verification code. FROM_TAG, flag and the first reset flag are left unset.
     */
    public static void openPhoneBindVcodeVerifyForReset(Activity activity, String code, String num, boolean isFromResetPhoneNum2, String verifyCode) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindVcodeVerifyActivity.class, intent -> {
            intent.putExtra("code", code);
            intent.putExtra("num", num);
            intent.putExtra("isFromResetPhoneNum2", isFromResetPhoneNum2);
            intent.putExtra("oldVerifycode", verifyCode);
        });
    }

    public static void openPhoneBindVcodeVerifyForTourist(Activity activity, String code, String num, boolean isFromTouristBindPhone, int pagetag) {
        BaseLauncher.startActivityWithIntent(activity, PhoneBindVcodeVerifyActivity.class, intent -> {
            intent.putExtra("code", code);
            intent.putExtra("num", num);
            intent.putExtra("isFromTouristBindPhone", isFromTouristBindPhone);
            // The int pagetag argument is stored under guide, not pagetag, which matches the key
            // the tourist phone check launcher uses.
            intent.putExtra("guide", pagetag);
        });
    }

    public static void openSocialBind(Activity activity, LoginType loginType, boolean fromTag, boolean flag, boolean fromRestPwd) {
        BaseLauncher.startActivityWithIntent(activity, SocialBindActivity.class, intent -> {
            intent.putExtra("FROM_TAG", fromTag);
            intent.putExtra("flag", flag);
            intent.putExtra("fromRestPwd", fromRestPwd);
            // loginType becomes its value() under loginFlag, the same encoding
            // openPhoneBindVcodeVerify uses.
            intent.putExtra("loginFlag", loginType.value());
        });
    }

    public static void showSocialBindResult(Activity activity, int resultCode, String name, String thirdpartyName, boolean fromTag, LoginType loginType) {
        // Because of the cast, activity must be an AppCompatActivity at runtime, or a
        // ClassCastException is thrown before the dialog is shown.
        SocialBindResultDialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), resultCode, name, thirdpartyName, fromTag, loginType);
    }

    public static void showAccountSecurityTips(FragmentActivity activity) {
        // The four trailing booleans are fixed here as true, false, false, false. The options
        // variant below passes the caller's three values followed by true.
        AccountSecurityTipsDialog.show(activity.getSupportFragmentManager(), true, false, false, false);

    }

    public static void showAccountSecurityTipsWithOptions(FragmentActivity activity, boolean showFacebook, boolean showGoogle, boolean showPhone) {
        AccountSecurityTipsDialog.show(activity.getSupportFragmentManager(), showFacebook, showGoogle, showPhone, true);
    }

    public static void openGameBindAccounts(Activity activity) {
        BaseLauncher.startActivity(activity, GameBindAccountsActivity.class);
    }
}

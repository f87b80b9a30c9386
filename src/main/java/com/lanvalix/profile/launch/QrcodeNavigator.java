/*
 * Opens the QR code capture screen only after the QRCODE_SCAN permission request succeeds. The
 * start happens inside the PermissionCallback, so when permission is denied nothing is launched
 * and the caller gets no activity result.
 */
package com.lanvalix.profile.launch;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import base.sys.permission.PermissionManager;
import base.sys.permission.PermissionSource;
import base.sys.permission.utils.PermissionCallback;

import com.lanvalix.md.base.ui.launcher.BaseLauncher;
import com.lanvalix.md.qrcode.ui.MDQrcodeCaptureActivity;

/**
 * 二维码
 */
public class QrcodeNavigator extends BaseLauncher {

    public static void startQrcodeCapture(FragmentActivity activity, boolean flag) {
        PermissionManager.requestPermission(activity, PermissionSource.QRCODE_SCAN, new PermissionCallback(activity) {
            @Override
            public void onPermissionResult(Activity activity, boolean granted, boolean never, PermissionSource pageType) {
                // The activity used here is the callback's parameter, not the outer one. flag is
                // captured from the enclosing call.
                if (granted) {
                    // 459: request code of the QR code capture page
                    BaseLauncher.startActivityForResult(activity, MDQrcodeCaptureActivity.class, new BaseLauncher.IntentSetter() {
                        @Override
                        public void setIntent(Intent intent) {
                            intent.putExtra("flag", flag);
                        }
                    }, 459);
                    // Passing 0, 0 turns off the enter and exit animations for this transition.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }
}

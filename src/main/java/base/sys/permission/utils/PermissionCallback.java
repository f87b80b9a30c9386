package base.sys.permission.utils;

import android.app.Activity;

import base.sys.permission.PermissionSource;

public abstract class PermissionCallback {

    /**
     * @param activity the activity that asks
     */
    public PermissionCallback(Activity activity) {
    }

    /**
     * @param never denied, and the system will not ask again
     */
    public abstract void onPermissionResult(Activity activity, boolean granted, boolean never, PermissionSource source);
}

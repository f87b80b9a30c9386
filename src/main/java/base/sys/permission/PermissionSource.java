package base.sys.permission;

import android.Manifest;

/**
 * Why a permission is asked for, and which one.
 */
public enum PermissionSource {
    QRCODE_SCAN(Manifest.permission.CAMERA);

    private final String permission;

    PermissionSource(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }
}

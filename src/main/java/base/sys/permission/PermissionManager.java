/*
 * Runs a single runtime permission request for a PermissionSource and hands the outcome to a
 * PermissionCallback. The static entry point gives the source and callback to the fragment through
 * its fields before asking. The fragment's result handler then works out the granted and never
 * flags, removes itself, and only then calls back.
 */
package base.sys.permission;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import base.sys.permission.utils.PermissionCallback;

/**
 * Reports at once when the permission is held; else asks the user through a headless fragment
 * and reports the answer.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    public static void requestPermission(FragmentActivity activity, PermissionSource source, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, source.getPermission()) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionResult(activity, true, false, source);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.source = source;
        fragment.callback = callback;
        // commitNow attaches the fragment synchronously, so it is already added to the activity
        // when requestPermissions is called on it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, TAG).commitNow();
        fragment.requestPermissions(new String[]{source.getPermission()}, 1);
    }

    public static class RequestFragment extends Fragment {
        private PermissionSource source;
        private PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            FragmentActivity activity = requireActivity();
            // An empty result array, as when the request is interrupted, counts as denied.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // A grant always gives never false; a denial gives true only when
            // shouldShowRequestPermissionRationale returns false.
            boolean never = !granted && !shouldShowRequestPermissionRationale(source.getPermission());
            requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            callback.onPermissionResult(activity, granted, never, source);
        }
    }
}

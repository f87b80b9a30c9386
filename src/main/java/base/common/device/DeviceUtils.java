package base.common.device;

import android.content.Context;

/**
 * Holds the application context, handed in by the Application at start.
 */
public class DeviceUtils {

    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}

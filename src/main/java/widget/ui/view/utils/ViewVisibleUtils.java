/*
 * Maps a boolean to visibility; GONE frees the layout space, while INVISIBLE keeps it.
 */
package widget.ui.view.utils;

import android.view.View;

public class ViewVisibleUtils {

    public static void setVisibleGone(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setVisibleInVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
}

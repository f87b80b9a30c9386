/*
 * Sets a text view's text through one static helper.
 */
package widget.ui.view.utils;

import android.widget.TextView;

public class TextViewUtils {

    public static void setText(TextView textView, CharSequence text) {
        textView.setText(text);
    }
}

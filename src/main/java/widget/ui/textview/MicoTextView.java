/*
 * Adds no behavior to the AppCompat text view; its three constructors pass code, XML attributes
 * and a default style straight to the matching super constructors.
 */
package widget.ui.textview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MicoTextView extends AppCompatTextView {

    public MicoTextView(Context context) {
        super(context);
    }

    public MicoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

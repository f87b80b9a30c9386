/*
 * An AppCompatImageView subclass whose three constructors only pass their arguments to the
 * matching superclass constructors, so it behaves as a plain image view.
 */
package com.lanvalix.image.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class MicoImageView extends AppCompatImageView {

    public MicoImageView(Context context) {
        super(context);
    }

    public MicoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MicoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * TextView subclass whose three constructors, for code and XML inflation, each load the bundled
 * asset font fonts/my_font.otf and apply it as the typeface.
 */
package com.evvoto.mystudyfocus.others;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 *
 * Class to apply custom font to the text view
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont();
    }

    /**
     * Place the custom font in the assets/fonts
     */
    private void applyCustomFont() {
        String font = "fonts/my_font.otf";

        // The font is read from assets on each construction, so every view creates its own
        // Typeface, and createFromAsset throws if the file is absent.
        Typeface myTypeface = Typeface.createFromAsset(getContext().getAssets(), font);
        setTypeface(myTypeface);
    }
}

/*
 * Loads a typeface from assets/fonts once, in the constructor, and sets it on the paint both when
 * text is measured and when it is drawn. Widths and rendering therefore use the same font, which a
 * span that changed only the drawing would not ensure.
 */
package com.evvoto.mystudyfocus.others;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 *
 * Span to apply a font from assets/fonts to a piece of text, such as a toolbar title
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private Typeface typeface;

    /**
     * fontName is the file name under assets/fonts, for example "my_font.otf".
     */
    public CustomTypefaceSpan(Context context, String fontName) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName);
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(typeface);
    }
}

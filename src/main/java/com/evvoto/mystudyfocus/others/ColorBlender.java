/*
 * Linearly interpolates between two colours: callers chain the setters, then call blend for the
 * colour that sits the set fraction of the way from start to end.
 */
package com.evvoto.mystudyfocus.others;

import android.graphics.Color;

/**
 *
 * Methods to aid smoothly changing the colour of an item through interpolation.
 */
public class ColorBlender {

    private float fraction;
    private int startColor;
    private int endColor;

    public int blend() {

        //extract components of the colour
        int sR = Color.red(startColor);
        int sG = Color.green(startColor);
        int sB = Color.blue(startColor);

        int eR = Color.red(endColor);
        int eG = Color.green(endColor);
        int eB = Color.blue(endColor);

        // Each channel moves from start toward end by fraction, truncated to int, and the result
        // is opaque; for example, red from 0 to 200 at fraction 0.25 gives 50.
        return Color.rgb(sR + (int) (fraction * (eR - sR)),
                        sG + (int) (fraction * (eG - sG)),
                        sB + (int) (fraction * (eB - sB)));
    }

    public ColorBlender setFraction(float f) {
        fraction = f;
        return this;
    }

    public ColorBlender setStartColor(int startColor) {
        this.startColor = startColor;
        return this;
    }

    public ColorBlender setEndColor(int endColor){
        this.endColor = endColor;
        return this;
    }

}

package com.cybera.media.talk.model;

import java.io.Serializable;

public class Color extends NamedModel implements Serializable {

    private static final long serialVersionUID     = -2617636073667306535L;

    // @formatter:off
    private float   alpha;
    private float   red;
    private float   green;
    private float   blue;
    // @formatter:on

    private static final String TAG = "Color";

    /**
     * @param alpha the alpha to set
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * @param red the red to set
     */
    public void setRed(float red) {
        this.red = red;
    }

    /**
     * @param green the green to set
     */
    public void setGreen(float green) {
        this.green = green;
    }

    /**
     * @param blue the blue to set
     */
    public void setBlue(float blue) {
        this.blue = blue;
    }


    /**
     * The replacements below work on copies, so the object keeps its values and every call gives
     * the same colour.
     */
    public int toAndroidColor() {
        float alpha = this.alpha, red = this.red, green = this.green, blue = this.blue;
        // -1 marks an element as zero; an alpha of 0 is taken as fully opaque.
        if (alpha == -1)
            alpha = 0;
        else if (alpha == 0.0f)
            alpha = 255;

        // Only -1 is special for the colour channels. Other negatives pass through unchanged.
        if (red == -1)
            red = 0;
        if (green == -1)
            green = 0;
        if (blue == -1)
            blue = 0;
        int a = convertColorElementTo255IfNeeded(alpha);
        int r = convertColorElementTo255IfNeeded(red);
        int g = convertColorElementTo255IfNeeded(green);
        int b = convertColorElementTo255IfNeeded(blue);
        return android.graphics.Color.argb(a, r, g, b);
    }


    /**
     * Values strictly between 0 and 1 are scaled, e.g. 0.5 gives 127 (127.5 truncated). 0, exactly
     * 1.0 and larger values are only truncated, so 1.0 gives 1.
     */
    private int convertColorElementTo255IfNeeded(float v) {
        return (int) (v > 0.0f && v < 1.0f ? v * 255.0f : v);
    }



}

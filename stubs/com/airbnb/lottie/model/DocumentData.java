/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie.model;

/**
 * Style of a text layer's document ("t.d.k[0].s" in the JSON).
 */
public class DocumentData {

    /**
     * Keeps five style fields, while Lottie's also has tracking, line height and stroke.
     */
    public enum Justification {
        LEFT_ALIGN, RIGHT_ALIGN, CENTER
    }

    public final String text;
    public final String fontName;
    public final float size;
    public final int color;
    public final Justification justification;

    public DocumentData(String text, String fontName, float size, int color, Justification justification) {
        this.text = text;
        this.fontName = fontName;
        this.size = size;
        this.color = color;
        this.justification = justification;
    }
}

/*
 * Draws a square of colours for one hue by multiplying two gradients. setHue stores the hue in the
 * hsv array and asks for a redraw. onDraw rebuilds both shaders at the current measured size on
 * every draw, so a size change needs no extra handling.
 */
package com.cydelor.storyart.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The saturation/value square of the colour picker for one hue: saturation grows from left to
 * right, value from bottom to top.
 */
public class ColorPlateView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Saturation and value stay at 1, so HSVToColor yields the fullest colour of the current hue.
     */
    private final float[] hsv = {0f, 1f, 1f};

    public ColorPlateView(Context context) {
        this(context, null);
    }

    public ColorPlateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hue in degrees, 0 to under 360. */
    public void setHue(float hue) {
        hsv[0] = hue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        // White to the pure hue across, multiplied by white to black downwards.
        Shader value = new LinearGradient(0f, 0f, 0f, h, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // At hue 0 the top row runs from white to pure red, the bottom row is black throughout,
        // and the left end of the middle row is grey at half brightness.
        Shader saturation = new LinearGradient(0f, 0f, w, 0f, Color.WHITE, Color.HSVToColor(hsv),
                Shader.TileMode.CLAMP);
        // MULTIPLY keeps the value gradient's black at the bottom whatever the hue, and white
        // leaves the other gradient unchanged.
        paint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
        canvas.drawRect(0f, 0f, w, h, paint);
    }
}

/*
 * A text item drawn over a bitmap background, with optional linear-gradient text colour. The
 * source bitmap is stretched to the item's current size and cached, and it is rebuilt only when
 * that size changes. Both draw and renderBitmap set the gradient, or the original shader, on
 * textPaint before handing over to TextItem. Colours set with setGradientColors therefore apply
 * from the next draw or render.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;

public class BitmapTextItem extends TextItem {
    private Shader originalShader;
    private Bitmap sourceBitmap;
    private Bitmap scaledBitmap;
    private int startColor;
    private int endColor;
    private boolean gradientEnabled;

    public BitmapTextItem(Context context, String text, Bitmap bitmap){
        super(context, text);
        sourceBitmap = bitmap;
        textPaint.setFakeBoldText(true);
        // Both ends start at the paint's current colour, so enabling the gradient without setting
        // colours leaves the text one solid colour.
        startColor = textPaint.getColor();
        endColor = textPaint.getColor();
        // The shader in place at construction is kept so that turning the gradient off restores
        // it.
        originalShader = textPaint.getShader();
    }

    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }
    @Override
    protected void drawBackground(Canvas canvas) {
        if (null == sourceBitmap) {
            return;
        }
        int width = getWidth();
        int height = getHeight();

        // The scaled background is made again whenever the item's size has changed.
        if (scaledBitmap == null || scaledBitmap.getWidth() != width || scaledBitmap.getHeight() != height) {
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);
        }

        if (scaledBitmap != null) {
            Rect r = new Rect(0, 0, width, height);
            canvas.drawBitmap(scaledBitmap, r, r, textPaint);
        }
    }

    @Override
    protected void drawBackgroundNoPaint(Canvas canvas) {
        if (null == sourceBitmap) {
            return;
        }
        // Turns on anti-aliasing and bitmap filtering for everything drawn on this canvas
        // afterwards.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int width = getWidth();
        int height = getHeight();

        if (scaledBitmap == null || scaledBitmap.getWidth() != width || scaledBitmap.getHeight() != height) {
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, width, height, false);
        }

        if (scaledBitmap != null) {
            Rect r = new Rect(0, 0, width, height);
            // Drawn with no paint, so none of textPaint's settings reach the background here,
            // unlike drawBackground.
            canvas.drawBitmap(scaledBitmap, r, r, null);
        }
    }

    @Override
    public Bitmap renderBitmap() {

        if (gradientEnabled) {
            // The gradient runs diagonally from the top-left corner to the current bottom-right
            // corner, and CLAMP holds the end colours beyond it; it is rebuilt on every call so it
            // follows size changes.
            Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(originalShader);
        }
        Bitmap bitmap = super.renderBitmap();
        return bitmap;
    }


    /**
     * Empty strings keep the current colour. A value that fails to parse, including null, is
     * caught and printed; start is parsed first, so a failure there leaves the end colour
     * unchanged as well.
     */
    public void setGradientColors(String startColor, String endColor) {
        try {
            if (!"".equals(startColor)){
                this.startColor = Color.parseColor(startColor);
            }

            if (!"".equals(endColor)) {
                this.endColor = Color.parseColor(endColor);
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * 设置渐变或原始着色器后再绘制
     */
    @Override
    public void draw(Canvas canvas){
        if (gradientEnabled) {
            Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(originalShader);
        }

        super.draw(canvas);
    }


}

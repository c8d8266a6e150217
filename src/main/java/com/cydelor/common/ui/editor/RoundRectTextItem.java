/*
 * A text item drawn over a filled rounded rectangle. The fill colour comes from a colour string,
 * and the corner radius is the padding value converted from dp to pixels. Like the bitmap variant,
 * it puts a diagonal linear gradient or the original shader on textPaint before every draw and
 * render. cloneItem builds a copy with its own paints, gradient state and colours, and it copies
 * the references to the shader, listener and bounds.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;

import com.cydelor.common.utils.DensityUtil;

public class RoundRectTextItem extends TextItem {
    private Shader originalShader;
    private Paint bgPaint;
    private int startColor;
    private int endColor;
    private boolean gradientEnabled;
    private int bgPadding;
    private int cornerRadius;
    private String bgColor;

    public RoundRectTextItem(Context context, String text, String bgColor, int padding){
        super(context, text);
        textPaint.setFakeBoldText(true);
        startColor = textPaint.getColor();
        endColor = textPaint.getColor();
        originalShader = textPaint.getShader();
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        // Padding is kept in dp so a clone can be built with the same value, and it is converted
        // to pixels only for the radius.
        bgPadding = padding;
        // For example a padding of 5 at a density of 3 gives a radius of 15 pixels.
        cornerRadius = DensityUtil.dpToPx(context, padding);
        this.bgColor = bgColor;
        try {
            // Color.parseColor throws on a null or malformed string, and the background then falls
            // back to transparent, so only the text is visible.
            int color = Color.parseColor(bgColor);
            bgPaint.setColor(color);
        }catch (Exception e){
            bgPaint.setColor(Color.TRANSPARENT);
        }

    }

    private int getCornerRadius() {
        // Recomputes the radius when it is zero; with a padding of 0 it stays 0, and the rectangle
        // has square corners.
        if(cornerRadius == 0){
            cornerRadius = DensityUtil.dpToPx(context, bgPadding);
        }
        return cornerRadius;
    }

    public void setGradientEnabled(boolean gradientEnabled) {
        this.gradientEnabled = gradientEnabled;
    }
    @Override
    protected void drawBackground(Canvas canvas) {
        // Enables anti-aliasing and bitmap filtering so the curved corners are smooth;
        // drawBackgroundNoPaint draws the same shape the same way.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int width = getWidth();
        int height = getHeight();
        //圆角背景
        canvas.drawRoundRect(new RectF(0, 0, width, height), getCornerRadius(), getCornerRadius(), bgPaint);
    }

    @Override
    protected void drawBackgroundNoPaint(Canvas canvas) {
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int width = getWidth();
        int height = getHeight();
        //圆角背景
        canvas.drawRoundRect(new RectF(0, 0, width, height), getCornerRadius(), getCornerRadius(), bgPaint);
    }

    @Override
    public Bitmap renderBitmap() {

        // The diagonal gradient is rebuilt from the current size on each render, and the original
        // shader is restored when the gradient is off.
        if (gradientEnabled) {
            Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(originalShader);
        }
        Bitmap bitmap = super.renderBitmap();
        return bitmap;
    }


    /**
     * Empty strings keep the current colour, and parse failures are caught and printed. Because
     * start is parsed first, a bad start value leaves the end colour unchanged too.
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
     * Delegates to cloneItem, so both ways of copying give a full RoundRectTextItem.
     */
    @Override
    public TextItem clone() {
        return cloneItem();
    }

    @Override
    public TextItem cloneItem() {
        // The constructor builds a background paint from the colour string, but the copy below
        // replaces it with the current paint, so colour changes made after construction carry
        // over.
        TextItem item = new RoundRectTextItem(this.getContext(), this.getText().toString(), bgColor, bgPadding);
        // The clone gets its own TextPaint, so later shader or colour changes on one item do not
        // affect the other.
        item.textPaint = new TextPaint(textPaint);
        ((RoundRectTextItem)item).bgPaint = new Paint(bgPaint);
        ((RoundRectTextItem)item).originalShader = originalShader;
        ((RoundRectTextItem)item).gradientEnabled = gradientEnabled;
        ((RoundRectTextItem)item).startColor = startColor;
        ((RoundRectTextItem)item).endColor = endColor;
        item.listener = listener;
        item.bounds = bounds;

        copyFields(this, item);
        return item;
    }

    /**
     * 设置渐变或原始着色器后再绘制
     */
    @Override
    public void draw(Canvas canvas){
        // The gradient spans the item's current width and height and is created anew on each draw.
        if (gradientEnabled) {
            Shader shader = new LinearGradient(0, 0, getWidth(), getHeight(), startColor, endColor, Shader.TileMode.CLAMP);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(originalShader);
        }

        super.draw(canvas);
    }


}

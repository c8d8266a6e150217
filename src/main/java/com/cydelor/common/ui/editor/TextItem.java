/*
 * Measures its size from the text paint and from the lines split at newlines, so changing the
 * text, size or typeface changes getWidth and getHeight at once. draw applies the clip and the
 * matrix, then draws in content space. renderBitmap draws the same text at content size without
 * them. Copies get their own paint but share the listener and the bound rect.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.cydelor.common.utils.DensityUtil;

/**
 * Text widget: one or more lines drawn centred over an optional background, with the padding
 * around the text. Subclasses draw the background.
 */
public class TextItem extends BaseWidget implements StrokeWidgetContent {

    /** Told when the text changes. */
    public interface OnTextChangeListener {
        void onTextChanged(TextItem item);
    }

    protected TextPaint textPaint;
    protected OnTextChangeListener listener;
    /** Area the item is kept in (shared by copies). */
    protected RectF bounds;
    private String text;
    /**
     * Transparent by default, which turns the outline off in drawText.
     */
    private int strokeColor = Color.TRANSPARENT;

    public TextItem(Context context, String text) {
        super(context);
        // Null becomes an empty string, so lines() and the measuring code never meet null.
        this.text = text == null ? "" : text;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        // The default size is 30 dp converted to pixels for the device.
        textPaint.setTextSize(DensityUtil.dp2px(context, 30));
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text == null ? "" : text;
        if (listener != null) {
            // Fired after the field changes, so the listener sees the new text and size. The
            // constructor does not fire it.
            listener.onTextChanged(this);
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTextSize(float size) {
        textPaint.setTextSize(size);
    }

    @Override
    public void setColor(int color) {
        textPaint.setColor(color);
        // The colour's own alpha is scaled by the widget alpha: colour alpha 255 with widget alpha
        // 128 gives 128.
        textPaint.setAlpha(Color.alpha(color) * alpha / 255);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }

    @Override
    public void setStrokeColor(int color) {
        strokeColor = color;
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        // Sets the paint alpha to the widget alpha directly, replacing any alpha that an earlier
        // setColor applied.
        textPaint.setAlpha(alpha);
    }

    @Override
    public RectF getBoundRect() {
        // Reads the bounds field, not the base class boundRect, so the base getter and setter are
        // bypassed for text items.
        return bounds;
    }

    @Override
    public void setBoundRect(RectF boundRect) {
        bounds = boundRect;
    }

    private String[] lines() {
        // The -1 limit keeps trailing empty lines, so "a\n" counts as two lines for height and
        // drawing.
        return text.split("\n", -1);
    }

    private float lineHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    @Override
    public int getWidth() {
        float w = 0;
        for (String line : lines()) {
            w = Math.max(w, textPaint.measureText(line));
        }
        // Widest line plus padding on both sides: lines of 100.2 and 80 px with padding 10 give
        // 101 + 20 = 121.
        return (int) Math.ceil(w) + getPadding() * 2;
    }

    @Override
    public int getHeight() {
        // Each line takes ascent to descent with no extra spacing: two lines of 35 px with padding
        // 10 give 90.
        return (int) Math.ceil(lineHeight() * lines().length) + getPadding() * 2;
    }

    /** Background drawn with the text paint (so it takes the alpha); none by default. */
    protected void drawBackground(Canvas canvas) {
    }

    /** Background for renderBitmap, drawn without a paint; none by default. */
    protected void drawBackgroundNoPaint(Canvas canvas) {
    }

    /** Draws the lines centred in content space. */
    private void drawText(Canvas canvas) {
        float width = getWidth();
        // ascent is negative, so this places the top of the first line at the padding.
        float y = getPadding() - textPaint.getFontMetrics().ascent;
        Paint.Align align = textPaint.getTextAlign();
        // Centre alignment makes x = width / 2 the middle of every line. The caller's alignment is
        // restored afterwards.
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (String line : lines()) {
            if (Color.alpha(strokeColor) != 0) {
                // The outline uses a copy so the fill paint keeps its style, and the shader is
                // removed so the outline is a plain colour.
                TextPaint stroke = new TextPaint(textPaint);
                stroke.setShader(null);
                stroke.setStyle(Paint.Style.STROKE);
                // The outline width is a tenth of the text size: 3 px for 30 px text.
                stroke.setStrokeWidth(textPaint.getTextSize() / 10);
                stroke.setColor(strokeColor);
                // Drawn before the fill, so the fill covers the inner half of the outline.
                canvas.drawText(line, width / 2, y, stroke);
            }
            canvas.drawText(line, width / 2, y, textPaint);
            y += lineHeight();
        }
        textPaint.setTextAlign(align);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        if (getClipRect() != null) {
            // The clip is set before the matrix, so the clip rect is in screen coordinates, not
            // content coordinates.
            canvas.clipRect(getClipRect());
        }
        canvas.concat(getMatrix());
        drawBackground(canvas);
        drawText(canvas);
        canvas.restore();
    }

    /** The item at content size as a new bitmap. */
    public Bitmap renderBitmap() {
        // At least 1 by 1, since a bitmap of zero size cannot be created when the text measures
        // empty.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // No matrix or clip is applied, so the bitmap is at content size, unrotated and unscaled.
        drawBackgroundNoPaint(canvas);
        drawText(canvas);
        return bitmap;
    }

    @Override
    public Bitmap getBitmap() {
        // Renders a new bitmap on each call, and the caller owns it.
        return renderBitmap();
    }

    @Override
    public TextItem clone() {
        return cloneItem();
    }

    @Override
    public TextItem cloneItem() {
        TextItem item = new TextItem(getContext(), text);
        // A separate paint, so size or colour changes on the copy leave the original alone.
        item.textPaint = new TextPaint(textPaint);
        item.listener = listener;
        item.bounds = bounds;
        copyFields(this, item);
        return item;
    }

    /** Copies the widget placement and the stroke colour. */
    protected static void copyFields(TextItem from, TextItem to) {
        copyAttributes(from, to);
        to.strokeColor = from.strokeColor;
    }
}

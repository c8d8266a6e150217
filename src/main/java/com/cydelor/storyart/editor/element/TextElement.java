/*
 * Lays out and draws multi-line text with StaticLayout, using a second matrix, textMatrix, for
 * drawing alongside the base placement matrix. Height is one line's height times a cached line
 * count plus 5 px; width is the base transformed-bounds width once laid out, otherwise the widest
 * line plus padding. Most property changes record the old height or line count, apply the change,
 * re-run setBounds and recount lines. They then stretch the base matrix vertically by the new/old
 * ratio through applyVerticalScale, which first undoes the rotation so the stretch runs along the
 * text's own axis. draw renders through textMatrix clipped to the area, while drawAnimated renders
 * at a target width with a separate paint whose alpha follows progress.
 */
package com.cydelor.storyart.editor.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.airbnb.lottie.model.DocumentData;
import com.cydelor.common.utils.DensityUtil;

/**
 * Element that draws multi-line text
 */
public class TextElement extends BaseElement {

    /**
     * 10 dp in pixels, added on both sides of the widest line by measureWidth.
     */
    private float padding;
    private Shader shader;
    private CharSequence text = "";
    private CharSequence placeholder = "";
    protected TextPaint textPaint = null;
    private TextPaint overlayPaint = null;
    /**
     * Translations and rotations reach both matrices, but the vertical stretch in
     * applyVerticalScale only reaches the base matrix and scale only shifts this one sideways.
     */
    private Matrix textMatrix = new Matrix();
    private float[] matrixBuffer = new float[16];
    private Alignment alignment = Alignment.ALIGN_CENTER;
    private float letterSpacing = 0f;
    private float lineSpacing = 1f;
    private Bitmap texture = null;
    /**
     * Stays -1 until setTexture stores a value.
     */
    private int textureAlpha = -1;
    private int maxLines = -1;
    private int justification = 0;
    private int cursorIndex = -1;
    private int color = Color.WHITE;

    /**
     * While true and colorOverride is off, draw paints the text black; refreshLayout clears it.
     */
    protected boolean defaultColorEnabled = true;
    private Paint basePaint = new Paint();
    private boolean colorOverride;
    protected boolean sizeSet;

    /**
     * Starts at 1 and changes only in updateLineCount, so getHeight uses the count from the last
     * recount.
     */
    private int lineCount = 1;

    private float[] valueBuffer = new float[9];
    /**
     * Accumulated degrees kept modulo 360, which applyVerticalScale undoes and reapplies.
     */
    private float rotation;

    public TextElement(Context context, String text) {
        super(context);
        this.text = text;
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#1c1c1c"));
        textPaint.setAntiAlias(true); //抗锯齿
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);//抖动处理
        padding = DensityUtil.dpToPx(context, 10f);
    }

    private void updateLineCount() {
        // With zero width no layout is attempted and the cached count stays.
        if (getWidth() == 0) {
            return;
        }
        // Centre alignment is fixed here, so the count depends only on text, paint, width and line
        // spacing.
        StaticLayout layout = new StaticLayout(text, textPaint, getWidth(), Alignment.ALIGN_CENTER, lineSpacing, 0f, false);
        int lineCount = layout.getLineCount();
        if (lineCount == this.lineCount) {
            return;
        }
        this.lineCount = lineCount;
    }


    private void applyVerticalScale(float scale) {
        // E.g. at 30 degrees: rotate by -30, stretch, rotate by 30, then recompute the center from
        // the origin.
        float rotation = this.rotation;
        rotate(-rotation);
        matrix.getValues(valueBuffer);
        // After unrotating, the translation values are where local (0, 0) lands, so the element's
        // top edge stays put while it stretches.
        matrix.postScale(1f, scale, valueBuffer[Matrix.MTRANS_X], valueBuffer[Matrix.MTRANS_Y]);
        rotate(rotation);
        updateCenterFromOrigin();
    }

    public int getTextHeight() {
        // One line is descent minus ascent, e.g. 10 - (-40) = 50; the spacing factor applies only
        // with several lines, so 3 lines at 1.2 give 60 here and a height of 60 * 3 + 5 = 185.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (lineSpacing == 0) {
            return getTextPaint().getFontMetricsInt().descent - getTextPaint().getFontMetricsInt().ascent;
        }
        return lineCount == 1 ? getTextPaint().getFontMetricsInt().descent - getTextPaint().getFontMetricsInt().ascent : (int) ((getTextPaint().getFontMetricsInt().descent - getTextPaint().getFontMetricsInt().ascent) * lineSpacing);
    }

    @Override
    public void setBounds(RectF bounds) {
        // A null area is ignored, so setBounds(getBounds()) before layout does nothing.
        if (bounds == null) {
            return;
        }
        super.setBounds(bounds);
        // Runs only when the stored area has zero width or height.
        if (!hasBounds()) {
            textMatrix.set(matrix);
        }
    }


    @Override
    public void setTextMatrixValues(float[] values) {
        if (textMatrix != null) {
            textMatrix.setValues(values);
        }
    }


    @Override
    public void setFontSize(float fontSize) {
        // Sizes of 0 or below are ignored.
        if (fontSize > 0) {
            setTextSizeInternal(fontSize);
            sizeSet = true;
        }
    }

    @Override
    public int getColor() {
        return color;
    }

    protected void setTextSizeInternal(float fontSize) {
        // The count is refreshed before the old height is read; e.g. a height going from 55 to 105
        // stretches the matrix by about 1.91.
        updateLineCount();
        int height = getHeight();
        textPaint.setTextSize(fontSize);

        if (overlayPaint != null) {
            overlayPaint.setTextSize(fontSize);
        }
        updateLineCount();
        applyVerticalScale(getHeight() / (float) height);
    }

    @Override
    public int getHeight() {
        // The added 5 px keeps the height above zero even for empty text, so the old-height
        // divisors in the resize methods are nonzero.
        return getTextHeight() * lineCount + 5;
    }

    @Override
    public int getWidth() {
        // After the first layout the width follows the area or the scaled frame rather than the
        // text.
        return transformedBounds != null ? (int) transformedBounds.width() : measureWidth(getTextPaint());
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public Alignment getAlignment() {
        return alignment;
    }

    @Override
    public int getAlignmentIndex() {
        // Centre maps to 0, normal to 1 and opposite to 2; any other value, including null, maps
        // to 0.
        if (alignment == Alignment.ALIGN_CENTER) {
            return 0;
        } else if (alignment == Alignment.ALIGN_NORMAL) {
            return 1;
        } else if (alignment == Alignment.ALIGN_OPPOSITE) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    public float getLineSpacing() {
        return lineSpacing;
    }

    @Override
    public Matrix getTextMatrix() {
        return textMatrix;
    }

    @Override
    public float getFontSize() {
        return textPaint.getTextSize();
    }

    @Override
    public float getLetterSpacing() {
        return letterSpacing;
    }

    @Override
    public int getJustification() {
        return justification;
    }

    @Override
    public int getTextureAlpha() {
        return textureAlpha;
    }

    protected TextPaint getTextPaint() {
        return textPaint;
    }

    @Override
    public TextElement clone() {
        TextElement copy = new TextElement(getContext(), text.toString());
        // Starts from a fresh paint and copies only size, color and typeface; other text settings
        // keep the constructor's values.
        copy.textPaint.setTextSize(textPaint.getTextSize());
        copy.textPaint.setColor(textPaint.getColor());
        copy.textPaint.setTypeface(textPaint.getTypeface());

        copy.sizeSet = sizeSet;
        copy.defaultColorEnabled = defaultColorEnabled;

        copy.textMatrix.set(textMatrix);
        copyState(this, copy);
        return copy;
    }

    @Override
    public void setLetterSpacing(float spacing) {
        // Letter spacing on TextPaint needs API 21, so older devices leave everything unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            updateLineCount();
            // Stored as float so the later ratio divides in floating point; e.g. going from 2 to 3
            // lines stretches by 1.5.
            float prevLineCount = lineCount;
            letterSpacing = spacing;
            textPaint.setLetterSpacing(spacing);

            if (overlayPaint != null) {
                overlayPaint.setLetterSpacing(spacing);
            }
            // With an unchanged area this refreshes localBounds without moving the element.
            setBounds(getBounds());
            updateLineCount();
            applyVerticalScale(lineCount / prevLineCount);
        }
    }

    @Override
    public void setText(String text) {
        // Both are measured before the text changes so the stretch ratio compares old and new
        // heights.
        float width = getWidth();
        float height = getHeight();
        this.text = text;
        refreshLayout(text, width, height);
        updateLineCount();
        applyVerticalScale(getHeight() / height);
    }

    @Override
    public void setColor(int color) {
        this.color = color;
        textPaint.setColor(color);
        if (overlayPaint != null) {
            overlayPaint.setColor(color);
        }
        // Clearing the texture makes draw use the plain color again.
        texture = null;
    }

    @Override
    public void scale(float scaleX, float scaleY) {
        // The base scale updates transformedBounds, so getWidth below already returns the new
        // width.
        super.scale(scaleX, scaleY);
        // This works out to the old width times (1 - scaleX) / 2; e.g. new width 300 at scaleX 1.5
        // means old width 200, giving dX -50, so the text frame shifts left by half the growth.
        float dX = getWidth() / scaleX * (1 - scaleX) / 2;
        textMatrix.postTranslate(dX, 0);
        setBounds(getBounds());
        int prevLineCount = lineCount;
        updateLineCount();
        // Reflow at the new width may change the line count; e.g. 4 lines becoming 2 halves the
        // vertical size.
        applyVerticalScale(lineCount / ((float) prevLineCount));
    }

    public int measureMaxLineWidth(Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int lineWidth = 0;
        // Only explicit newlines split lines here, so wrapping is not considered and an empty
        // result is 0.
        String[] lines = text.toString().split("\\n");
        for (String line : lines) {
            int length = (int) paint.measureText(line);
            if (length > lineWidth) {
                lineWidth = length;
            }
        }
        return lineWidth;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    protected void refreshLayout(String sizeSourceText, float width, float height) {
        // The size arguments are not read here; it only re-runs layout and turns off the forced
        // black.
        setBounds(getBounds());
        defaultColorEnabled = false;
    }

    @Override
    public void setTypeface(Typeface typeface) {
        updateLineCount();
        // The old height is read after a recount so the ratio compares like with like.
        int height = getHeight();
        textPaint.setTypeface(typeface);
        if (overlayPaint != null) {
            overlayPaint.setTypeface(typeface);
        }
        setBounds(getBounds());
        updateLineCount();
        applyVerticalScale(getHeight() / (float) height);
    }


    @Override
    public void translate(float dX, float dY) {
        super.translate(dX, dY);
        textMatrix.postTranslate(dX, dY);
    }

    @Override
    public void setJustification(int justification) {
        this.justification = justification;
    }

    @Override
    public void setLineSpacing(float spacingMultiplier) {
        // No recount here; the height changes only through the spacing factor in getTextHeight,
        // which applies with several lines.
        int height = getHeight();
        lineSpacing = spacingMultiplier;
        setBounds(getBounds());
        applyVerticalScale(getHeight() / (float) height);
    }

    public int measureWidth(Paint paint) {
        return (int) (measureMaxLineWidth(paint) + padding * 2);
    }

    @Override
    public void setColorOverride(boolean override) {
        colorOverride = override;
    }

    @Override
    public void draw(Canvas canvas) {
        // The clip is applied before the text matrix, so it is the unrotated area in canvas space.
        canvas.save();
        RectF bounds = getBounds();
        if (bounds != null) {
            canvas.clipRect(bounds);
        }
        canvas.concat(textMatrix);
        drawBackground(canvas);
        if (defaultColorEnabled && !colorOverride) {
            textPaint.setColor(Color.BLACK);
        }
        // text is always drawn fully opaque
        textPaint.setAlpha(255);
        if (texture != null) {
            // The texture tiles from the text's local origin and replaces the solid color while
            // set.
            shader = new BitmapShader(texture, TileMode.REPEAT, TileMode.REPEAT);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(null);
        }

        // Wraps at getWidth and aligns each line within that width.
        StaticLayout layout = new StaticLayout(text, textPaint, getWidth(), alignment, lineSpacing, 0, false);
        canvas.translate(0, 0);
        layout.draw(canvas);
        canvas.translate(-bounds.width() / 2, (-bounds.height() / 2) + 0);
        canvas.restore();
    }

    @Override
    public void drawAnimated(Canvas canvas, DocumentData legacyDocumentData, int progress, int targetWidth) {
        // Nothing is drawn before the first layout.
        if (textPaint == null || bounds == null) {
            return;
        }
        RectF bounds = getBounds();
        int width = targetWidth > 0 ? targetWidth : canvas.getClipBounds().width();
        // E.g. an area 1080 wide drawn at 540 gives 0.5, so a 40 px font draws at 20 px.
        float scaleToCanvas = 1f / (bounds.width() / width);
        // Created once; color and typeface are copied only here, while later setColor and
        // setTypeface update it directly.
        if (overlayPaint == null) {
            overlayPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

            overlayPaint.setColor(Color.parseColor("#1c1c1c"));
            overlayPaint.setAntiAlias(true); //抗锯齿
            overlayPaint.setStyle(Paint.Style.FILL);
            overlayPaint.setDither(true);//抖动处理

            overlayPaint.setColor(textPaint.getColor());
            overlayPaint.setTypeface(textPaint.getTypeface());
        }

        overlayPaint.setTextSize(textPaint.getTextSize() * scaleToCanvas);

        TextPaint textPaint = overlayPaint;
        if (texture != null) {
            shader = new BitmapShader(texture, TileMode.REPEAT, TileMode.REPEAT);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(null);
        }
        // progress is used directly as alpha, so it must be 0-255.
        textPaint.setAlpha(progress);

        StaticLayout layout = new StaticLayout(text, textPaint, (int) (getWidth() * scaleToCanvas), alignment, lineSpacing, 0, false);
        // The canvas origin is the anchor: right-aligned text ends there, centered text is split
        // around it and other values leave it unshifted.
        switch (legacyDocumentData.justification) {
            case RIGHT_ALIGN:
                canvas.translate(-layout.getWidth(), 0);
                break;
            case CENTER:
                canvas.translate((-layout.getWidth() / 2), 0);
                break;
        }
        // Single-line text moves up a full text size, multi-line text half of one.
        if (layout.getLineCount() > 1) {
            canvas.translate(0, -overlayPaint.getTextSize() / 2);
        } else {
            canvas.translate(0, -overlayPaint.getTextSize());
        }
        layout.draw(canvas);
    }


    @Override
    public void rotate(float degrees) {
        super.rotate(degrees);
        rotation += degrees;
        // E.g. 350 + 20 gives 10; Java's remainder keeps the sign, so -30 stays -30.
        rotation %= 360;
        // Uses the same pivot as the base rotation so both matrices turn together.
        textMatrix.postRotate(degrees, centerX, centerY);
    }

    @Override
    public void setAlignment(Alignment align) {
        alignment = align;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void setTexture(Bitmap texture, int alpha) {
        // The alpha is only stored and reported by getTextureAlpha; draw uses the texture until
        // setColor clears it.
        this.texture = texture;
        this.textureAlpha = alpha;
    }

    protected void drawBackground(Canvas canvas) {
    }

}

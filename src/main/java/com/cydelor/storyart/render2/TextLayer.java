/*
 * Describes one text layer and draws it into a canvas at a scale derived from the target video
 * width. It holds the text, paint, box sizes and spacing set by callers, plus two 3x3 matrices
 * kept as value arrays. draw sizes the paint, lays the text out in a StaticLayout, shifts the
 * canvas for the justification in the Lottie DocumentData and for offsetY, and then draws.
 */
package com.cydelor.storyart.render2;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.airbnb.lottie.model.DocumentData;
import com.cydelor.storyart.bean.StaticElement;

public class TextLayer {
    public StaticElement element;
    public String name = null;
    public String label = null;
    public TextPaint paint;
    public String text = null;
    public Typeface typeface = null;
    public int boxHeight;
    public int boxWidth = 0;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    public float lineSpacing = 1.1f;
    public float offsetY = 0;
    public float baseTextSize;
    public float letterSpacing;
    public float strokeWidth;
    public int maxLines;
    public int baseline;
    public int layoutWidth;
    public int canvasWidth;
    public int canvasHeight;
    public int sourceWidth;
    public boolean visible = true;
    public int rotation = 0;
    public boolean dirty = false;

    /**
     * Matrices are stored as nine floats, so the setters copy values in and the getters return a
     * fresh Matrix on each call; editing a returned Matrix does not change the layer.
     */
    private float[] matrixValues = new float[9];
    private float[] altMatrixValues = new float[9];

    public float scaleX = 1;
    public float scaleY = 1;

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(matrixValues);
        return matrix;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public Matrix getAltMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(altMatrixValues);
        return matrix;
    }

    public String getText() {
        return text;
    }

    public void setAltMatrix(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        matrix.getValues(altMatrixValues);
    }

    public void setMatrix(Matrix matrix) {
        if (matrix == null) {
            return;
        }
        matrix.getValues(matrixValues);
    }

    /**
     * Returns false without drawing when the layer is hidden. The translations applied here stay
     * on the canvas after return, so a caller that draws more afterwards needs to save and restore
     * it.
     */
    public boolean draw(Canvas c, DocumentData data, int alpha, int videoWidth) {
        if (!visible) {
            return false;
        }
        TextPaint paint = this.paint;

        // Brings rotation into 0..360 with a single step of 360, so 370 becomes 10 and -30 becomes
        // 330; the field itself is updated.
        if (rotation > 360) {
            rotation -= 360;
        }
        if (rotation < 0) {
            rotation += 360;
        }
        // No width given: derive it from the clip bounds and the rotation of a 16:9 frame
        if (videoWidth <= 0) {
            // At rotation 0 the divisor is 1, so the width equals the clip width. At 90 the
            // divisor is about 1/0.5625, so a clip 1080 wide gives 607.
            if (rotation >= 0 && rotation <= 90) {
                videoWidth = (int) (1.0f * c.getClipBounds().width() / (Math.cos(rotation * Math.PI / 180) +
                        Math.sin(rotation * Math.PI / 180) / 0.5625));

            } else if (90 < rotation && rotation <= 180) {
                videoWidth = (int) (1.0f * c.getClipBounds().width() / (Math.cos((rotation - 90) * Math.PI / 180) / 0.5625 +
                        Math.cos((180 - rotation) * Math.PI / 180)));
            } else if (180 < rotation && rotation <= 270) {
                videoWidth = (int) (1.0f * c.getClipBounds().width() / (Math.cos((270 - rotation) * Math.PI / 180) / 0.5625 +
                        Math.sin((270 - rotation) * Math.PI / 180)));
            } else {
                videoWidth = (int) (1.0f * c.getClipBounds().width() / (Math.sin((360 - rotation) * Math.PI / 180) / 0.5625 +
                        Math.cos((360 - rotation) * Math.PI / 180)));
            }

        }
        // The scale relates the target width to the design canvas width: a 540 target over a 1080
        // canvas gives 0.5, which halves both baseTextSize and boxWidth. canvasHeight is used only
        // when that ratio is zero or negative.
        float ratio = videoWidth * 1.0f / canvasWidth;
        if (ratio <= 0) {
            ratio = videoWidth*1.0f / canvasHeight;
        }

        paint.setTextSize(baseTextSize * ratio);
        paint.setAlpha(alpha);
        // Line spacing acts as a multiplier with no extra add and no font padding, and the layout
        // width is the box width scaled by ratio.
        StaticLayout layout = new StaticLayout(text, this.paint, (int)(boxWidth*ratio), alignment, lineSpacing, 0, false);
        switch (data.justification) {
            // CENTER moves the layout left by half its width; every case except the default also
            // lifts the text by one text size.
            case CENTER:
                c.translate(-layout.getWidth()/2, -this.paint.getTextSize());
                break;
            case LEFT_ALIGN:
                c.translate((layoutWidth*ratio - layout.getWidth()) / 2, -this.paint.getTextSize());
                break;
            case RIGHT_ALIGN:
                // Right alignment shifts by the full layout width and then by half the leftover of
                // the scaled layoutWidth, mirroring the LEFT_ALIGN offset.
                c.translate(-layout.getWidth(), 0);
                c.translate(-(layoutWidth*ratio - layout.getWidth()) / 2, -this.paint.getTextSize());
                break;
            default:
                break;
        }
        // offsetY is in design units, so it is scaled by the same ratio as the text.
        c.translate(0, offsetY*ratio);
        layout.draw(c);
        return true;
    }
}

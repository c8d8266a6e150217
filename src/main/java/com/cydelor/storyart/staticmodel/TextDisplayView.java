/*
 * Draws an editable text block on a Canvas and lets the user move, rotate, resize and delete it by
 * touch, either as plain text laid out with StaticLayout or as animated text handed to a
 * DynamicTextAnimator. The setters for text, size, spacing, alignment, typeface, colour and
 * texture all lead to layoutText, which rebuilds the layout and the padded box textRectSrc. Touch
 * handling maps that box's corners through textMatrix to choose a gesture. Each move or rotation
 * is mirrored into textMatrix, dynamicMatrix and saveTextMatrix at their own scales. onDraw
 * renders through textMatrix, or through originalMatrix when exporting, and the capture methods,
 * drawLottieText, getTextInfo and updateAnimatorMatrix reuse the same state to produce output at
 * other sizes.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.airbnb.lottie.model.DocumentData;
import com.app.dynamictextlib.animations.DynamicTextAnimator;
import com.cydelor.bzmedia.utils.BZLogUtil;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.R;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.bean.Point;
import com.cydelor.storyart.bean.StaticElement;
import com.cydelor.storyart.callback.ViewActionListener;
import com.cydelor.storyart.image.PolygonUtil;
import com.cydelor.storyart.render2.TextLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TextDisplayView extends View {

    static final String TAG = "bz_TextDisplayView";

    public final int fixedSize = 20;

    private TextPaint textPaint;
    private String text;
    /**
     * Icon bitmaps decoded once in the constructor; onDraw draws them on three corners of the
     * selected box and releaseResources recycles them.
     */
    private Bitmap cancelIcon, scaleIcon, rotateIcon;

    /**
     * Optional snapping helper; translateBy passes drag deltas through it and keepInBounds tells
     * it when a drag ends. Cleared on detach.
     */
    AlignmentSnapHelper adsorptionManager = null;

    /**
     * Given in dp until the constructor multiplies them by density; paddingX and paddingY grow
     * textRectSrc beyond the laid-out text on each side, and setDynamicText adds more to paddingY.
     */
    private float paddingX = 6f;
    private float paddingY = 4f;
    private float iconSize = 23;

    /**
     * textMatrix maps layout coordinates to view coordinates and drives drawing and hit tests.
     * dynamicMatrix and saveTextMatrix receive the same moves and rotations, with deltas and
     * pivots multiplied by the preview and save scales. dyScaleMatrix only holds the
     * width-compensation shift computed from baseWidth and lottieRotation.
     */
    private Matrix textMatrix = new Matrix(), dynamicMatrix = new Matrix(), saveTextMatrix = new Matrix(), dyScaleMatrix = new Matrix();
    private Rect srcRect = new Rect();
    private RectF dstRect = new RectF();
    /**
     * textRectSrc is the padded text box in layout coordinates; textRectDst is that box mapped
     * into view coordinates, refreshed on touch and by getRectTextLayoutDst.
     */
    private RectF textRectSrc = new RectF();
    private RectF textRectDst = new RectF();
    private final Paint borderPaint;
    /**
     * downX is the last x used by scaleText, so each resize step applies only the delta since the
     * previous event.
     */
    private float downX, minWidth = 40;

    private float lastTouchX;
    private float lastTouchY;
    private float prevX;
    private float prevY;
    private float touchSlop = 5;
    /**
     * Once scaledByUser is true after a manual resize, layoutText keeps the box centred on its
     * previous centre instead of re-anchoring it.
     */
    private boolean scalable = true, scaledByUser = false;
    private float centerX = 0f;
    private boolean handleTouchEvent = true;
    private EventType eventType = EventType.NONE;

    /**
     * Accumulated user and model rotation in degrees, kept within -360..360 by addRotation; its
     * integer part plus deltaRotation becomes lottieRotation.
     */
    private double rotationAngle = 0;

    private float lineSpacing = 1.1f;
    private float textSpaceH = 0f;
    private Layout.Alignment textAlign = Layout.Alignment.ALIGN_CENTER;
    private boolean centerLayout = false;

    /**
     * Current box size; a positive scaleWidth overrides any width passed to layoutText.
     */
    private int scaleWidth = 0, scaleHeight = 0;

    private DynamicTextAnimator animatorManager = null;

    private int lottieTextWidth = 0;

    private int defaultWidth = 0;

    ViewActionListener textControlListener;

    private Bitmap textureBitmap = null;
    private int textureIndex = -1;
    private Shader shader = null;

    /**
     * Moving, rotating, resizing and the delete notification all require movable.
     */
    private boolean movable = false;
    /**
     * Set by setDynamicText; switches the setters, drawing and layoutText between the static
     * layout and the animator.
     */
    private boolean isDynamicText = false;
    private boolean useTexture = false;

    private float dynamicTextRotation = 0;
    private Matrix rotationMatrix = new Matrix();

    private boolean drawOriginalBmp = false;
    private boolean keepTranslate = false;
    /**
     * Offset at which export mode draws the outline layout, copied from the last regular draw
     * unless keepTranslate is set.
     */
    private float mOutlineX = 0, mOutlineY = 0;
    private StaticLayout outlineLayout = null;

    private int lottieRotation = 0;
    private int deltaRotation = 0;
    private float modelAngle = 0f;
    private int baseWidth = 0;
    /**
     * Set when setDynamicText fell back to the output width for baseWidth; the next positive
     * setScaleWidth replaces baseWidth and clears it.
     */
    private boolean pendingBaseWidth = false;
    private boolean fromMyStory = false;
    /**
     * Guards applyModelAngle so the model angle is added only on the first draw after the original
     * matrix is known.
     */
    private boolean rotationApplied = false;
    /**
     * The preview and save scales convert view-space deltas and pivots into dynamicMatrix and
     * saveTextMatrix space.
     */
    float previewScaleX = 1f;
    float previewScaleY = 1f;
    float saveScaleX = 1f;
    float saveScaleY = 1f;
    private GestureDetector gestureDetector;
    private StaticElement element;

    /**
     * Reused on each ACTION_DOWN to hold the four mapped corners for the point-in-polygon test.
     */
    private List<Point> pointList = new ArrayList<>();

    private Point pa;
    private Point pd;
    private Point pb;
    private Point pc;
    private Point pm;

    /**
     * 10dp in pixels, added on both sides by measurePaddedWidth.
     */
    private float horizontalPadding;

    public TextDisplayView(Context context) {
        this(context, null);
    }

    public TextDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Splits text into lines on \r\n, \n or \r by first turning every break into \r. String.split
     * drops trailing empty strings, so "ab\n" yields a single line. The returned list is
     * fixed-size.
     */
    private List<String> ToString(String text) {
        String lineSepator = "\r";
        String n = "\r\n";
        String t = text.replaceAll(n, lineSepator);
        String m = "\n";
        t = t.replaceAll(m, lineSepator);
        String[] sm = t.split(lineSepator);
        List<String> list = Arrays.asList(sm);
        return list;
    }

    public void setAdsorptionManager(AlignmentSnapHelper adsorptionManager) {
        this.adsorptionManager = adsorptionManager;
    }

    /**
     * Converts the dp fields to pixels before anything uses them: at density 3, paddingX becomes
     * 18px, iconSize 69px, touchSlop 15px and minWidth 120px. The dashed border draws 8dp dashes
     * with 8dp gaps, and the text starts at 20dp.
     */
    public TextDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        paddingX = paddingX * density;
        paddingY = paddingY * density;
        iconSize = iconSize * density;
        touchSlop = touchSlop * density;
        minWidth = minWidth * density;

        loadIcons();
        borderPaint = new Paint();
        borderPaint.setColor(0xFFB8B8B8);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2.0f * density);
        borderPaint.setAntiAlias(true);
        borderPaint.setPathEffect(new DashPathEffect(new float[]{8 * density, 8 * density}, 0));


        //Make text anti-aliased
        textPaint = new TextPaint();
        textPaint.setTextSize(20 * density);
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);

        horizontalPadding = DensityUtil.dpToPx(context, 10f);
    }

    /**
     * Builds a TextLayer snapshot of the current text state. Fields are filled exactly as written
     * rather than by matching names: sourceWidth gets the view height, boxHeight the colour,
     * baseline the texture index and strokeWidth the centre x, so any reader of TextLayer must use
     * the same pairing. The paint is a new TextPaint copying colour, typeface and letter spacing,
     * with a fresh repeating BitmapShader only when a live texture bitmap and a texture index
     * other than -1 are set.
     */
    public TextLayer getTextInfo() {
        TextLayer info = new TextLayer();
        info.dirty = (animatorManager != null);
        info.visible = (textPaint != null && getWidth() > 0);
        info.text = getText();
        info.rotation = lottieRotation;
        info.canvasWidth = getWidth();
        info.sourceWidth = getHeight();
        // canvasHeight takes the layout width, or scaleWidth before any layout exists; boxWidth
        // prefers scaleWidth and falls back to defaultWidth.
        info.canvasHeight = this.layout != null ? this.layout.getWidth() : scaleWidth;
        info.boxWidth = scaleWidth > 0 ? scaleWidth : this.defaultWidth;
        info.maxLines = scaleHeight;
        info.baseTextSize = getTextSize();
        info.boxHeight = getColor();
        info.baseline = getTextureIndex();
        info.typeface = getTypeFace();
        info.strokeWidth = getCenterX();
        info.layoutWidth = lottieTextWidth;

        info.setMatrix(dynamicMatrix);
        info.setAltMatrix(textMatrix);

        info.alignment = this.textAlign;
        info.lineSpacing = this.lineSpacing;
        info.letterSpacing = this.textSpaceH;
        info.paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        info.paint.setAntiAlias(true);
        info.paint.setStyle(Paint.Style.FILL);
        info.paint.setDither(true);
        info.paint.setColor(textPaint.getColor());
        info.paint.setTypeface(textPaint.getTypeface());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            info.paint.setLetterSpacing(textPaint.getLetterSpacing());
        }
        info.paint.setShader((textureBitmap != null && !textureBitmap.isRecycled() && textureIndex != -1) ? new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) : null);
        info.offsetY = ascentOffset;
        info.scaleX = previewScaleX;
        info.scaleY = previewScaleY;

        return info;
    }

    /**
     * Resizes the box from the bottom-left handle by horizontal drag: new width = layout width -
     * (x - downX), so dragging left widens it. With a layout width of 300 and a drag from x=100 to
     * x=60, dx is -40 and the width becomes 340. The result is never below minWidth. Runs only
     * when scalable and movable and a layout exists.
     */
    private void scaleText(MotionEvent event) {
        if (!scalable) return;
        if (layout != null && movable) {
            float dx = (event.getX() - downX);
            float width = 0;
            if (layout != null) width = layout.getWidth() - dx;
            if (width < minWidth) width = minWidth;
            scaleWidth = (int) width;

            // For animated text the shift uses the width capped at the view width, but scaleWidth
            // keeps the uncapped value until handleTouch caps it on ACTION_UP.
            if (isDynamicText) {
                dyScaleMatrix.reset();
                if (width > getWidth()) width = getWidth();
                // Shifts by half the width change along the rotated axis: baseWidth 600, width 400
                // and rotation 0 give (100, 0); rotation 90 gives about (0, 100).
                dyScaleMatrix.postTranslate((float) ((baseWidth - width) * Math.abs(Math.cos(lottieRotation * Math.PI / 180)) * 0.5), (float) ((baseWidth - width) * Math.sin(lottieRotation * Math.PI / 180) * 0.5));
                BZLogUtil.d(TAG, "rotation=" + lottieRotation);
            }

            // scaleWidth is positive here, so layoutText uses it; setByScale keeps the box centred
            // where it was.
            layoutText((int) scaleWidth, true);
            scaledByUser = true;
            // Resets the reference so the next move event applies only its own delta.
            downX = event.getX();
        }
    }

    /**
     * Draws through originalMatrix and the outline layout instead of the live matrix and text,
     * then switches back; see onDraw.
     */
    public Bitmap getOriginalBitmap(int outputWidth) {
        setDrawOriginalBmp(true);
        Bitmap bmp = captureTransparentBitmap(outputWidth);
        setDrawOriginalBmp(false);
        return bmp;
    }

    /**
     * Switches the view to animated text driven by manager; a null manager leaves everything
     * unchanged. defaultWidth and scaleWidth are set to outputW on every call, while the setup
     * below runs only when initConfig is true. A positive baseWidth is used as given; otherwise
     * outputW takes its place and pendingBaseWidth lets setScaleWidth replace it later.
     */
    public void setDynamicText(DynamicTextAnimator manager, int outputW, int baseWidth, String text, boolean initConfig) {
        if (manager == null) return;
        this.animatorManager = manager;
        this.text = text;
        isDynamicText = true;

        defaultWidth = outputW;
        scaleWidth = outputW;
        if (initConfig) {
            if (baseWidth > 0) {
                this.baseWidth = baseWidth;
            } else if (outputW > 0) {
                this.baseWidth = outputW;
                pendingBaseWidth = true;
            }
            // Adds half the animator's total height to paddingY, so each call with initConfig
            // enlarges the vertical padding again.
            paddingY = paddingY + manager.computeTotalHeight() / 2f;
            dyScaleMatrix.reset();
            // Same half-width-difference shift as in scaleText, with outputW as the current width.
            dyScaleMatrix.postTranslate((float) ((this.baseWidth - outputW) * Math.abs(Math.cos(lottieRotation * Math.PI / 180)) * 0.5), (float) ((this.baseWidth - outputW) * Math.sin(lottieRotation * Math.PI / 180) * 0.5));
            // Recentres only when setLayout2Center(true) was called and the view already has a
            // size.
            centerTextInView(getWidth(), getHeight());
            String alignment = manager.getAlignment();
            // Any alignment string other than left or right, compared without case, maps to
            // centre.
            if (alignment.equalsIgnoreCase("left")) {
                this.textAlign = Layout.Alignment.ALIGN_NORMAL;
            } else if (alignment.equalsIgnoreCase("right")) {
                this.textAlign = Layout.Alignment.ALIGN_OPPOSITE;
            } else {
                this.textAlign = Layout.Alignment.ALIGN_CENTER;
            }
            String fontPath = manager.getFontPath();
            // Typeface.createFromAsset throws when the asset cannot be found, so initConfig needs
            // a font path that resolves.
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
            setTextAlign(this.textAlign);
        }

        // The listener is replaced on every call, with or without initConfig.
        manager.setCallback(new DynamicLayoutListener(this));
    }

    /**
     * Returns the widest line, truncated to int, after splitting on \n only: for "ab\ncdef" it
     * returns the width of "cdef". Unlike measureMaxLineWidthOfString it uses the given paint and
     * leaves \r characters inside lines. Empty or null text gives 0.
     */
    public int measureMaxLineWidth(Paint paint) {
        if (TextUtils.isEmpty(text)) return 0;
        String str = text.toString();
        String[] lines = str.split("\\n");
        int maxLineWidth = 0;
        for (int j = 0; j < lines.length; j++) {
            int lineWidth = (int) paint.measureText(lines[j]);
            maxLineWidth = lineWidth > maxLineWidth ? lineWidth : maxLineWidth;
        }
        return maxLineWidth;
    }

    /**
     * Stores the text and relays out. Static text keeps the current layout width, or passes -1
     * before the first layout so layoutText measures the widest line. Null static text is stored
     * but leaves the old layout in place. Animated text always relays out at scaleWidth.
     */
    public void setText(String text) {
        this.text = text;
        if (!isDynamicText) {
            if (text == null) return;
            if (layout != null) updateStaticLayout(layout.getWidth());
            else updateStaticLayout(-1);
        } else {
            updateStaticLayout(scaleWidth);
        }
    }

    public void updateStaticLayout(int width) {
        BZLogUtil.d(TAG, "updateStaticLayout width=" + width);
        layoutText(width, false);
    }

    /**
     * Relays out at defaultWidth, which layoutText sets to the width it last used; a positive
     * scaleWidth still takes precedence.
     */
    public void relayoutDefaultWidth() {
        updateStaticLayout(defaultWidth);
    }

    public void startDynamicAnimation() {
        if (animatorManager != null) {
            animatorManager.replay();
        }
    }

    public float getCenterX() {
        return centerX;
    }

    public int getColor() {
        if (textPaint != null) {
            return textPaint.getColor();
        }
        return Color.BLACK;
    }

    public Matrix getDyScaleMatrix() {
        return dyScaleMatrix;
    }

    public DynamicTextAnimator getDynamicAnimatorManager() {
        return this.animatorManager;
    }

    public Matrix getDynamicMatrix() {
        return dynamicMatrix;
    }

    public float getDynamicTextRotation() {
        return dynamicTextRotation;
    }

    public StaticElement getElement() {
        return element;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public float getModelAngle() {
        return modelAngle;
    }

    /**
     * textRectSrc is created with the view and is never set to null in this class, so this returns
     * the padded box width, for example 200 + 2 × 12 = 224 for a 200px layout with 12px paddingX.
     */
    public int getOriginalWidth() {
        if (textRectSrc != null) {
            return (int) (textRectSrc.width());
        } else {
            return measurePaddedWidth(textPaint);
        }
    }

    public int getPaintWidth() {
        if (layout != null) {
            return layout.getWidth();
        } else {
            return getWidth();
        }
    }

    public float getPreviewScaleX() {
        return previewScaleX;
    }

    public float getPreviewScaleY() {
        return previewScaleY;
    }

    /**
     * Maps textRectSrc into the shared textRectDst instance and returns it, so the rect the caller
     * holds changes at the next touch or call.
     */
    public RectF getRectTextLayoutDst() {
        textMatrix.mapRect(textRectDst, textRectSrc);
        return textRectDst;
    }

    public RectF getRectTextLayoutSrc() {
        return textRectSrc;
    }

    public float getSaveScaleX() {
        return saveScaleX;
    }

    public float getSaveScaleY() {
        return saveScaleY;
    }

    public Matrix getSaveTextMatrix() {
        return saveTextMatrix;
    }

    public int getScaleHeight() {
        return scaleHeight;
    }

    public int getScaleWidth() {
        return scaleWidth;
    }

    public String getText() {
        return text;
    }

    public Layout.Alignment getTextAlign() {
        return textAlign;
    }

    public Matrix getTextMatrix() {
        return textMatrix;
    }

    /**
     * 30 is returned only if textPaint is null; the constructor always creates one.
     */
    public float getTextSize() {
        if (textPaint != null) {
            return textPaint.getTextSize();
        }
        return 30.0f;
    }

    public float getTextSpaceH() {
        return textSpaceH;
    }

    public int getTextureIndex() {
        return textureIndex;
    }

    public Typeface getTypeFace() {
        if (textPaint != null) {
            return textPaint.getTypeface();
        }
        return null;
    }

    public void stopDynamicAnimation() {
        if (animatorManager != null) {
            animatorManager.cancel();
        }
    }

    /**
     * Reapplies every stored property through its setter so the animator and the layout take them
     * all up again; each setter relays out on its own. A texture takes precedence over colour
     * while useTexture is set, because setColor would clear the texture.
     */
    public void updateDynamicTextView() {
        BZLogUtil.d(TAG, "updateDynamicTextView");
        setText(getText());
        setTypeface(getTypeFace());
        setTextAlign(getTextAlign());
        setTextSize(getTextSize());
        setLineSpacing(getLineSpacing());
        setTextSpaceH(getTextSpaceH());
        if (useTexture) {
            setTextureBitmap(textureBitmap, textureIndex);
        } else {
            setColor(getColor());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the snapping helper so a detached view no longer holds it.
        this.adsorptionManager = null;
    }

    /**
     * Draws the box, the text and, when selected, the border and handles, all inside one
     * save/restore around the text matrix. Nothing is drawn until a layout exists.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layout == null) return;
        // Any draw with a layout forces the view visible.
        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
        // Adds anti-aliasing and bitmap filtering once to any canvas that has no filter yet.
        if (canvas.getDrawFilter() == null) canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Applies the model angle on the first draw after setOriginalMatrix, and not at all while
        // fromMyStory is set.
        if (!rotationApplied && !fromMyStory && originalMatrixSet) {
            applyModelAngle();
            rotationApplied = true;
        }
        canvas.save();
        // Export mode draws through the matrix kept by setOriginalMatrix or centerTextInView
        // instead of the live one.
        if (drawOriginalBmp) canvas.concat(originalMatrix);
        else canvas.concat(textMatrix);
        if (isSelected()) {
            canvas.save();
            // For animated text the border is counter-rotated by dynamicTextRotation around the
            // box's bottom-left corner.
            if (isDynamicText) {
                rotationMatrix.reset();
                rotationMatrix.postRotate(-dynamicTextRotation, textRectSrc.left, textRectSrc.bottom);
                canvas.concat(rotationMatrix);
            }
            canvas.drawRect(textRectSrc, borderPaint);
            canvas.restore();
        }
        // A new repeating shader is built on every frame while a texture is set; without one any
        // earlier shader is cleared.
        if (textureBitmap != null && textureIndex != -1) {
            shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            textPaint.setShader(shader);
        } else {
            textPaint.setShader(null);
        }
        if (drawOriginalBmp) {
            // Export mode draws the outline copy at the offset recorded by the last regular draw.
            canvas.translate(mOutlineX, mOutlineY);
            if (outlineLayout != null) outlineLayout.draw(canvas);
        } else {
            // The box runs from -paddingY to height + paddingY, so text drawn from y = 0 already
            // sits paddingY below the box top and only x needs shifting.
            canvas.translate(textRectSrc.left + paddingX, 0);
            if (isDynamicText) {
                if (animatorManager != null) animatorManager.draw(canvas);
            } else {
                if (layout != null) layout.draw(canvas);
            }
            // Records where the text was drawn so export mode can place the outline layout at the
            // same spot.
            if (!keepTranslate) {
                mOutlineX = textRectSrc.left + paddingX;
                mOutlineY = 0;
            }
        }

        // Handles for static text sit on corners of textRectSrc: in the shifted canvas the box's
        // right edge is at layout width + paddingX and its left edge at -paddingX, so each icon of
        // size iconSize is centred on a corner. These match the corners handleTouch tests: cancel
        // at top-right, scale at bottom-left, rotate at bottom-right.
        if (layout != null && isSelected()) {
            if (!isDynamicText) {
                //Cancel icon
                srcRect.set(0, 0, cancelIcon.getWidth(), cancelIcon.getHeight());
                dstRect.set(
                        layout.getWidth() + paddingX - iconSize / 2,
                        -paddingY - iconSize / 2,
                        layout.getWidth() + paddingX + iconSize / 2,
                        -paddingY + iconSize / 2);
                // Cancel and rotate need movable; the scale handle also needs scalable.
                if (movable) canvas.drawBitmap(cancelIcon, srcRect, dstRect, textPaint);

                //Scale icon
                srcRect.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
                dstRect.set(
                        -paddingX - iconSize / 2,
                        layout.getHeight() + paddingY - iconSize / 2,
                        -paddingX + iconSize / 2,
                        layout.getHeight() + paddingY + iconSize / 2);
                if (movable && scalable) {
                    canvas.drawBitmap(scaleIcon, srcRect, dstRect, textPaint);
                }
                //Rotate icon
                srcRect.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
                dstRect.set(
                        layout.getWidth() + paddingX - iconSize / 2,
                        layout.getHeight() + paddingY - iconSize / 2,
                        layout.getWidth() + paddingX + iconSize / 2,
                        layout.getHeight() + paddingY + iconSize / 2);
                if (movable) canvas.drawBitmap(rotateIcon, srcRect, dstRect, textPaint);
            }
        }

        // Animated text gets the same three handles placed from scaleWidth and scaleHeight, drawn
        // whether or not the view is movable. The extra translate is zero while the box top is
        // -paddingY.
        if (animatorManager != null && isSelected()) {
            canvas.translate(0, textRectSrc.top + paddingY);
            //Cancel icon
            srcRect.set(0, 0, cancelIcon.getWidth(), cancelIcon.getHeight());
            dstRect.set(
                    scaleWidth + paddingX - iconSize / 2,
                    -paddingY - iconSize / 2,
                    scaleWidth + paddingX + iconSize / 2,
                    -paddingY + iconSize / 2);
            canvas.drawBitmap(cancelIcon, srcRect, dstRect, textPaint);

            //Scale icon
            srcRect.set(0, 0, scaleIcon.getWidth(), scaleIcon.getHeight());
            dstRect.set(
                    -paddingX - iconSize / 2,
                    scaleHeight + paddingY - iconSize / 2,
                    -paddingX + iconSize / 2,
                    scaleHeight + paddingY + iconSize / 2);
            canvas.drawBitmap(scaleIcon, srcRect, dstRect, textPaint);
            //Rotate icon
            srcRect.set(0, 0, rotateIcon.getWidth(), rotateIcon.getHeight());
            dstRect.set(
                    scaleWidth + paddingX - iconSize / 2,
                    scaleHeight + paddingY - iconSize / 2,
                    scaleWidth + paddingX + iconSize / 2,
                    scaleHeight + paddingY + iconSize / 2);
            canvas.drawBitmap(rotateIcon, srcRect, dstRect, textPaint);
        }
        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recentres on every size change when centring is enabled, which also resets textMatrix.
        centerTextInView(w, h);
    }

    /**
     * Without a layout the event goes to View's default handling; with touch disabled it is
     * refused. Returning true while a gesture type is active keeps the following move and up
     * events coming to this view.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (layout == null) return super.onTouchEvent(event);
        if (!handleTouchEvent) return false;
        handleTouch(event);
        return eventType != EventType.NONE || super.onTouchEvent(event);
    }

    public void setCenterX(float centerX) {
        this.centerX = centerX;
    }

    /**
     * Switches to a solid colour and drops any texture, so useTexture becomes false and onDraw
     * stops creating a shader. Animated text also has its shader cleared and receives the colour.
     */
    public void setColor(int color) {
        textPaint.setColor(color);
        textureBitmap = null;
        shader = null;
        textureIndex = -1;
        useTexture = false;
        if (isDynamicText && animatorManager != null) {
            animatorManager.getTextPaint().setShader(null);
            animatorManager.setTextColor(color);
        }
        postInvalidate();
    }

    public void setDeltaRotation(int rotation) {
        this.deltaRotation = rotation;
    }

    public void setDrawOriginalBmp(boolean draw) {
        drawOriginalBmp = draw;
    }

    public void setDynamic(boolean dynamic) {
        this.dynamic = dynamic;
    }

    public void setDynamicMatrix(Matrix matrix) {
        this.dynamicMatrix = matrix;
    }

    public void setDynamicTextRotation(float angle) {
        dynamicTextRotation = angle;
    }

    public void setEditLayoutHasChange(boolean editLayoutHasChange) {
        this.editLayoutHasChange = editLayoutHasChange;
    }

    public void setElement(StaticElement element) {
        this.element = element;
    }

    public void setFromMyStory(boolean fromMyStory) {
        this.fromMyStory = fromMyStory;
    }

    public void setHandlleTouchEvent(boolean b) {
        this.handleTouchEvent = b;
    }

    public void setInitTextConfigDone(boolean done) {
        this.initTextConfigDone = done;
    }

    public void setLayout2Center(boolean center) {
        this.centerLayout = center;
    }

    public void setLineSpacing(float spacing) {
        this.lineSpacing = spacing;
        if (isDynamicText) {
            if (animatorManager != null) {
                animatorManager.setLineSpacing(spacing);
                updateStaticLayout(scaleWidth);
            }
        } else {
            relayoutCurrentWidth();
        }
    }

    public void setLottieRotation(int rotation) {
        this.lottieRotation = rotation;
    }

    public void setLottieTextWidth(int width) {
        this.lottieTextWidth = width;
    }

    public void setModelAngle(float angle) {
        this.modelAngle = angle;
    }

    public void setMovable(boolean move) {
        this.movable = move;
    }

    public void setOnTextControlListener(ViewActionListener listener) {
        this.textControlListener = listener;
    }

    /**
     * Only the first call copies the matrix; later calls are ignored, though centerTextInView can
     * still overwrite originalMatrix.
     */
    public void setOriginalMatrix(Matrix matrix) {
        if (!originalMatrixSet) {
            originalMatrix = new Matrix(matrix);
        }
        originalMatrixSet = true;
    }

    public void setSaveScale(float scaleX, float scaleY) {
        this.saveScaleX = scaleX;
        this.saveScaleY = scaleY;
    }

    public void setSaveTextMatrix(Matrix matrix) {
        this.saveTextMatrix = matrix;
    }

    /**
     * Factors by which translateBy and rotateText scale deltas and pivots for dynamicMatrix.
     */
    public void setScale(float scaleX, float scaleY) {
        this.previewScaleX = scaleX;
        this.previewScaleY = scaleY;
    }

    public void setScaleHeight(int h) {
        this.scaleHeight = h;
    }

    /**
     * A non-positive w leaves scaleWidth alone but still relays out, and layoutText then falls
     * back to the existing scaleWidth or to measuring. The first positive w also resolves a
     * pending baseWidth.
     */
    public void setScaleWidth(int w) {
        if (w > 0) this.scaleWidth = w;
        if (pendingBaseWidth && w > 0) {
            this.baseWidth = w;
            pendingBaseWidth = false;
        }
        updateStaticLayout(w);
    }

    /**
     * Like setText(String), but w is used for the first static layout and always for animated
     * text.
     */
    public void setText(String text, int w) {
        this.text = text;
        if (!isDynamicText) {
            if (text == null) return;

            if (layout != null) updateStaticLayout(layout.getWidth());
            else updateStaticLayout(w);
        } else {
            updateStaticLayout(w);
        }
    }

    /**
     * The animator receives gravity code 2 for normal, 3 for opposite and 4 for any other
     * alignment; static text relays out at its current width.
     */
    public void setTextAlign(Layout.Alignment align) {
        this.textAlign = align;
        if (isDynamicText) {
            if (animatorManager != null) {
                if (align == Layout.Alignment.ALIGN_NORMAL) {
                    animatorManager.setGravity(2);
                } else if (align == Layout.Alignment.ALIGN_OPPOSITE) {
                    animatorManager.setGravity(3);
                } else {
                    animatorManager.setGravity(4);
                }
                updateStaticLayout(scaleWidth);
            }
        } else {
            relayoutCurrentWidth();
        }
    }

    public void setTextMatrix(Matrix b) {
        this.textMatrix = b;
    }

    /**
     * Static text relays out at its current width, so the box height follows the new size; for
     * animated text nothing beyond the paint changes unless an animator is set.
     */
    public void setTextSize(float textSize) {
        textPaint.setTextSize(textSize);
        if (isDynamicText) {
            if (animatorManager != null) {
                animatorManager.setTextSize(textSize);
                updateStaticLayout(scaleWidth);
            }
        } else {
            relayoutCurrentWidth();
        }
    }

    /**
     * Below Lollipop the call does nothing, and the value is not even stored.
     */
    public void setTextSpaceH(float textSpaceH) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.textSpaceH = textSpaceH;
            textPaint.setLetterSpacing(textSpaceH);
            if (isDynamicText) {
                if (animatorManager != null) {
                    animatorManager.applyLetterSpacing(this.textSpaceH);
                    updateStaticLayout(scaleWidth);
                }
            } else {
                relayoutCurrentWidth();
            }
        }
    }

    /**
     * Records the texture and sets useTexture even when index is -1, while onDraw only applies a
     * shader when the bitmap is set and index is not -1. Animated text gets its shader at once and
     * redraws.
     */
    public void setTextureBitmap(Bitmap b, int index) {
        textureBitmap = b;
        textureIndex = index;
        useTexture = true;
        if (isDynamicText && textureBitmap != null && index != -1) {
            shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            if (animatorManager != null) {
                animatorManager.setShader(shader);
                postInvalidate();
            }
        }
    }

    /**
     * A null typeface keeps the current one; static text is relaid out either way, animated text
     * only for a non-null typeface.
     */
    public void setTypeface(Typeface typeface) {
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
        if (isDynamicText) {
            if (animatorManager != null && typeface != null) {
                animatorManager.setTypeface(typeface);
                updateStaticLayout(scaleWidth);
            }
        } else {
            relayoutCurrentWidth();
        }
    }

    public void setUseTexture(boolean use) {
        this.useTexture = use;
    }

    private boolean dynamic = false;

    private boolean originalMatrixSet;

    private Matrix originalMatrix = new Matrix();

    /**
     * Layout of the current text; null until layoutText first runs, and drawing and most touch
     * handling do nothing until then.
     */
    private StaticLayout layout;

    /**
     * Rebuilt on each drawLottieText call at output size.
     */
    private StaticLayout scaledLayout;

    private TextPaint scaledPaint = null;

    /**
     * Accumulated ascent shift from setTextSizeKeepAscent, in view pixels.
     */
    private float ascentOffset;

    private boolean initTextConfigDone;

    private boolean editLayoutHasChange = false;

    private TextPaint outlinePaint;

    /**
     * Corner buffers for handleTouch: rectCoords holds the textRectSrc corners as top-left,
     * top-right, bottom-left, bottom-right, and mappedCoords holds their positions after
     * textMatrix.
     */
    private float[] rectCoords = new float[8];
    private float[] mappedCoords = new float[8];

    /**
     * Passes -1 before the first layout so layoutText measures the widest line.
     */
    private void relayoutCurrentWidth() {
        if (layout != null) updateStaticLayout(layout.getWidth());
        else updateStaticLayout(-1);
    }

    /**
     * After a drag ends, pulls the box back so that no side hangs more than 10% of its size past
     * the view. It shifts the event position and lets translateBy move by x - prevX: when prevX
     * equals the event x, a box 200px wide with its left at -50 moves right by 30, leaving exactly
     * 20px (10%) outside. Nothing moves when the view is not movable.
     */
    private void keepInBounds(MotionEvent event) {
        if (adsorptionManager != null) {
            adsorptionManager.onTouchEnd(event);
        }
        float x = event.getX(),
                y = event.getY();
        boolean applyTranslation = false;
        if (textRectDst.left < 0 && (-textRectDst.left / textRectDst.width() > 0.1f)) {
            applyTranslation = true;
            x -= textRectDst.left + 0.1f * textRectDst.width();
        }
        if (textRectDst.right > getWidth() && (textRectDst.right - getWidth()) / textRectDst.width() > 0.1f) {
            applyTranslation = true;
            x -= textRectDst.right - getWidth() - 0.1f * textRectDst.width();
        }

        if (textRectDst.top < 0 && (-textRectDst.top / textRectDst.height() > 0.1f)) {
            applyTranslation = true;
            y -= textRectDst.top + 0.1f * textRectDst.height();
        }
        if (textRectDst.bottom > getHeight() && (textRectDst.bottom - getHeight()) / textRectDst.height() > 0.1f) {
            applyTranslation = true;
            y -= textRectDst.bottom - getHeight() - 0.1f * textRectDst.height();
        }

        if (applyTranslation) translateBy(x, y);
    }

    protected void loadIcons() {
        Resources res = getResources();
        cancelIcon = BitmapFactory.decodeResource(res, R.drawable.btn_cancel);
        scaleIcon = BitmapFactory.decodeResource(res, R.drawable.btn_scaling);
        rotateIcon = BitmapFactory.decodeResource(res, R.drawable.btn_rotate);
    }

    /**
     * Creates a new view that shares, rather than copies, the animator, the matrices, textRectSrc
     * and textRectDst, the snapping helper and the element, so transforming either view changes
     * both. The texture bitmap is copied as a mutable ARGB_8888 bitmap when it is live. Fields not
     * assigned here, such as the layout, paint settings and scaleHeight, keep their constructor
     * values, so the clone draws nothing until it gets a layout.
     */
    @Override
    public TextDisplayView clone() {
        TextDisplayView view = new TextDisplayView(getContext());
        view.animatorManager = animatorManager;
        view.text = text;
        view.textMatrix = textMatrix;

        view.dynamicMatrix = dynamicMatrix;
        view.saveTextMatrix = saveTextMatrix;

        view.textRectSrc = textRectSrc;
        view.textRectDst = textRectDst;

        view.rotationAngle = rotationAngle;
        view.downX = downX;
        view.lastTouchX = lastTouchX;
        view.lastTouchY = lastTouchY;
        view.prevX = prevX;
        view.prevY = prevY;
        view.lineSpacing = lineSpacing;
        view.textSpaceH = textSpaceH;
        view.textAlign = textAlign;
        view.centerLayout = centerLayout;

        view.scaleWidth = scaleWidth;

        view.lottieTextWidth = lottieTextWidth;

        view.defaultWidth = defaultWidth;

        if(textureBitmap != null && !textureBitmap.isRecycled()) {
            view.textureBitmap = textureBitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        view.textureIndex = textureIndex;

        view.movable = movable;

        view.adsorptionManager = adsorptionManager;
        view.scalable = scalable;
        view.scaledByUser = scaledByUser;
        view.centerX = centerX;
        view.isDynamicText = isDynamicText;
        view.deltaRotation = deltaRotation;
        view.lottieRotation = lottieRotation;
        view.previewScaleX = previewScaleX;
        view.previewScaleY = previewScaleY;
        view.saveScaleX = saveScaleX;
        view.saveScaleY = saveScaleY;
        view.element = element;

        return view;
    }

    /**
     * Renders the view synchronously into a new bitmap on a white background, scaled so the view
     * width fills bitmapWidth. With bitmapWidth 1080 and a 360px view the scale is 3 and the
     * height is 1080 / 0.5622189, truncated to 1920. Returns null when bitmapWidth is not positive
     * or the view has no width yet. The two runnables are only posted, so they run on the view's
     * queue after this method returns.
     */
    public Bitmap captureBitmap(int bitmapWidth) {
        if (bitmapWidth <= 0 || getWidth() <= 0) return null;
        boolean selected = isSelected();
        post(new CaptureStartRunnable(this));
        float scale = (bitmapWidth * 1.0f) / getWidth();
        int bitmapHeight = (int) (bitmapWidth / 0.5622189f);
        Bitmap captureBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBitmap);
        canvas.scale(scale, scale);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        post(new CaptureEndRunnable(this, selected));
        return captureBitmap;
    }

    /**
     * Same size and scale as captureBitmap but on a transparent bitmap, with selection turned off
     * during the draw so the border and handles are left out, then restored before returning.
     */
    public Bitmap captureTransparentBitmap(int bitmapWidth) {
        if (bitmapWidth <= 0 || getWidth() <= 0) return null;
        boolean selected = isSelected();
        setSelected(false);

        float scale = (bitmapWidth * 1.0f) / getWidth();
        int bitmapHeight = (int) (bitmapWidth / 0.5622189f);
        Bitmap captureBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(captureBitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.scale(scale, scale);
        canvas.drawColor(Color.TRANSPARENT);

        draw(canvas);

        setSelected(selected);

        return captureBitmap;
    }

    /**
     * Uses textPaint and ToString, so \r, \n and \r\n all count as line breaks.
     */
    private float measureMaxLineWidthOfString(String text) {
        if (TextUtils.isEmpty(text)) return 0;
        List<String> lines = ToString(text);
        float maxLineWidth = 0;
        for (int j = 0; j < lines.size(); j++) {
            float lineWidth = textPaint.measureText(lines.get(j));
            maxLineWidth = lineWidth > maxLineWidth ? lineWidth : maxLineWidth;
        }
        return maxLineWidth;
    }

    /**
     * Builds the StaticLayout and recomputes textRectSrc; every setter ends up here. The width is
     * w if positive, otherwise the widest line, but a positive scaleWidth overrides both, and the
     * width chosen becomes defaultWidth. Empty or null text is replaced by a single space so the
     * layout always has content.
     */
    private void layoutText(int w, boolean setByScale) {
        if (TextUtils.isEmpty(text)) text = " ";
        int width = w > 0 ? w : (int) measureMaxLineWidthOfString(text);
        if (scaleWidth > 0) width = scaleWidth;
        defaultWidth = width;
        // Line spacing acts as a multiplier with no extra pixels added, and includePad is false.
        layout = new StaticLayout(text, textPaint, width, textAlign, lineSpacing, 0, false);
        int height = layout.getHeight();

        if (animatorManager != null) {
            animatorManager.setLayout(layout);
        }

        // The outline copy used for export is refreshed only until setEditLayoutHasChange(true) is
        // called.
        if (!editLayoutHasChange && text != null) {
            outlinePaint = new TextPaint();
            outlinePaint.setColor(textPaint.getColor());
            outlinePaint.setShader(textPaint.getShader());
            outlinePaint.setTextSize(textPaint.getTextSize());
            outlinePaint.setTypeface(textPaint.getTypeface());
            outlinePaint.setDither(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                outlinePaint.setLetterSpacing(textPaint.getLetterSpacing());
            }
            outlineLayout = new StaticLayout(text, outlinePaint, width, textAlign, lineSpacing, 0, false);
        }

        float lastCenterX = textRectSrc.centerX();
        // After a manual resize the box stays centred on its previous centre; otherwise it centres
        // on a non-zero centerX or starts at -paddingX. With width 200, height 80, paddingX 12 and
        // paddingY 8, the last case gives (-12, -8, 212, 88).
        if (setByScale || scaledByUser) {
            textRectSrc.set(lastCenterX - width * 0.5f - paddingX, -paddingY, lastCenterX + width * 0.5f + paddingX, height + paddingY);
            centerX = lastCenterX;
        } else {
            if(centerX != 0) {
                textRectSrc.set(centerX - width * 0.5f - paddingX, -paddingY, centerX + width * 0.5f + paddingX, height + paddingY);
            } else {
                textRectSrc.set(-paddingX, -paddingY, width + paddingX, height + paddingY);
            }
        }
        // For animated text the box size follows the layout, and the drawing and hit-test code
        // read it through scaleWidth and scaleHeight.
        if (isDynamicText) {
            scaleWidth = width;
            scaleHeight = height;
        }
        postInvalidate();
    }

    /**
     * Recycles and nulls the handle icons and stops the animator. onDraw uses the icons whenever
     * the view is selected, so the view must not be drawn selected after this.
     */
    public void releaseResources() {
        if (cancelIcon != null && !cancelIcon.isRecycled()) {
            cancelIcon.recycle();
            cancelIcon = null;
        }
        if (scaleIcon != null && !scaleIcon.isRecycled()) {
            scaleIcon.recycle();
            scaleIcon = null;
        }
        if (rotateIcon != null && !rotateIcon.isRecycled()) {
            rotateIcon.recycle();
            rotateIcon = null;
        }
        if (animatorManager != null) {
            animatorManager.cancel();
            animatorManager.cancelCallbacks();
        }
    }

    /**
     * Replaces textMatrix and originalMatrix with a plain translation that puts the box centre at
     * the view centre, discarding earlier moves and rotations. For a 720x1280 view and the box
     * (-12, -8, 212, 88), the centre (100, 40) moves by (260, 600). w / 2 and h / 2 are integer
     * halves.
     */
    private void centerTextInView(int w, int h) {
        if (!centerLayout || layout == null && animatorManager == null || w <= 0 || h <= 0) return;
        textMatrix.setTranslate(w / 2 - (textRectSrc.left + textRectSrc.width() / 2), h / 2 - (textRectSrc.top + textRectSrc.height() / 2));
        originalMatrix.setTranslate(w / 2 - (textRectSrc.left + textRectSrc.width() / 2), h / 2 - (textRectSrc.top + textRectSrc.height() / 2));
    }

    /**
     * Draws the text into a Lottie canvas at a size derived from layoutWidth relative to this
     * view's width, positioned by the document's justification and by ascentOffset. The rotation
     * is first folded into range by at most one step of 360 in either direction.
     */
    public void drawLottieText(Canvas canvas, DocumentData docData, int alpha, int layoutWidth) {
        if (getVisibility() != VISIBLE) setVisibility(VISIBLE);
        if (textPaint == null) return;
        if (lottieRotation > 360) {
            lottieRotation = (int) (lottieRotation - 360.0f);
        }
        if (lottieRotation < 0) {
            lottieRotation = (int) (lottieRotation + 360.0f);
        }
        // Without a given width, layoutWidth is the clip width divided by a factor that depends on
        // the rotation quadrant: at 0 degrees the factor is 1, so a 1080 clip gives 1080; at 90
        // degrees it is 1 / 0.5625, giving 607.
        if (layoutWidth <= 0) {
            if(lottieRotation >= 0 && lottieRotation <= 90) {
                layoutWidth = (int) ((canvas.getClipBounds().width() * 1f) / (Math.cos(lottieRotation * Math.PI / 180) + ((Math.sin(lottieRotation * Math.PI / 180) / 0.5625))));
            } else if(90 < lottieRotation && lottieRotation <= 180) {
                layoutWidth = (int) ((canvas.getClipBounds().width() * 1f) / ((Math.cos((lottieRotation - 90) * Math.PI / 180) / 0.5625) + Math.cos((180 - lottieRotation) * Math.PI / 180)));
            } else if(180 < lottieRotation && lottieRotation <= 270) {
                layoutWidth = (int) ((canvas.getClipBounds().width() * 1f) / ((Math.cos((270 - lottieRotation) * Math.PI / 180) / 0.5625) + Math.sin((270 - lottieRotation) * Math.PI / 180)));
            } else {
                layoutWidth = (int) ((canvas.getClipBounds().width() * 1f) / (((Math.sin((360 - lottieRotation) * Math.PI / 180) / 0.5625) + Math.cos((360 - lottieRotation) * Math.PI / 180))));
            }
        }
        // scale converts view pixels to output pixels: a layoutWidth of 1080 on a 360px view gives
        // 3, tripling both the text size and the wrap width. When the view has no width, the
        // layout width is used instead.
        float scale = getWidth() > 0 ? (layoutWidth * 1.0f) / getWidth() : 0;
        if (scale <= 0) scale = (layoutWidth * 1.0f) / layout.getWidth();
        if (scaledPaint == null) {
            scaledPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            scaledPaint.setColor(Color.parseColor("#1c1c1c"));
            scaledPaint.setAntiAlias(true);
            scaledPaint.setStyle(Paint.Style.FILL);
            scaledPaint.setDither(true);
        }
        scaledPaint.setColor(textPaint.getColor());
        scaledPaint.setTypeface(textPaint.getTypeface());
        scaledPaint.setTextSize(textPaint.getTextSize() * scale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scaledPaint.setLetterSpacing(textPaint.getLetterSpacing());
        }
        if (textureBitmap != null && textureIndex != -1) {
            shader = new BitmapShader(textureBitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            scaledPaint.setShader(shader);
        } else {
            scaledPaint.setShader(null);
        }
        // Alpha is set after the colour because setting a colour on a paint also replaces its
        // alpha.
        scaledPaint.setAlpha(alpha);
        // Wraps at scaleWidth when one is set, otherwise at the padded box width, both multiplied
        // by scale.
        if (getScaleWidth() > 0) {
            scaledLayout = new StaticLayout(text, scaledPaint, (int) (getScaleWidth() * scale), textAlign, lineSpacing, 0, false);
        } else {
            scaledLayout = new StaticLayout(text, scaledPaint, (int) (getOriginalWidth() * scale), textAlign, lineSpacing, 0, false);
        }
        // Each justification moves the text up by one text size. Horizontally, left moves right by
        // half of (lottieTextWidth × scale - layout width), right moves back by the full layout
        // width plus that same half, and centre moves back by half the layout width.
        switch(docData.justification) {
            case LEFT_ALIGN:
                canvas.translate((lottieTextWidth * scale - scaledLayout.getWidth()) / 2, -scaledPaint.getTextSize());
                break;
            case RIGHT_ALIGN:
                canvas.translate(-scaledLayout.getWidth(), 0);
                canvas.translate(-(lottieTextWidth * scale - scaledLayout.getWidth()) / 2, -scaledPaint.getTextSize());
                break;
            case CENTER:
                canvas.translate(-scaledLayout.getWidth() / 2, -scaledPaint.getTextSize());
                break;
        }
        // ascentOffset, scaled to output size, keeps the first line's top where it was before
        // setTextSizeKeepAscent changed the size.
        canvas.translate(0, ascentOffset * scale);
        scaledLayout.draw(canvas);
    }

    /**
     * Widest \n-separated line plus 10dp on each side.
     */
    public int measurePaddedWidth(Paint paint) {
        int textWidth = measureMaxLineWidth(paint);
        return (int) (textWidth + horizontalPadding * 2);
    }

    /**
     * On ACTION_DOWN the box corners are mapped through textMatrix and the touch picks one gesture
     * in priority order: delete at the top-right handle, scale at the bottom-left, rotate at the
     * bottom-right, move inside the mapped quadrilateral, and otherwise the view is deselected.
     * Handles only count while the view is selected. Later events continue the chosen gesture, and
     * ACTION_UP also caps the width and pulls the box back into view.
     */
    protected void handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Matrix matrix = new Matrix(textMatrix);
                // textRectDst includes the border counter-rotation, while the hit-test corners
                // below use textMatrix alone.
                if (dynamicTextRotation != 0) matrix.postConcat(rotationMatrix);
                matrix.mapRect(textRectDst, textRectSrc);

                rectCoords[0] = textRectSrc.left;
                rectCoords[1] = textRectSrc.top;
                rectCoords[2] = textRectSrc.right;
                rectCoords[3] = textRectSrc.top;

                rectCoords[4] = textRectSrc.left;
                rectCoords[5] = textRectSrc.bottom;
                rectCoords[6] = textRectSrc.right;
                rectCoords[7] = textRectSrc.bottom;

                final float touchX = event.getX();
                final float touchY = event.getY();
                lastTouchX = touchX;
                lastTouchY = touchY;
                prevX = touchX;
                prevY = touchY;
                // All reference points start at the down position so the first move delta is
                // measured from here.
                downX = touchX;

                textMatrix.mapPoints(mappedCoords, rectCoords);

                this.pointList.clear();
                if(pa == null) {
                    pa = new Point(mappedCoords[0], mappedCoords[1]);
                } else {
                    pa.setPoint(mappedCoords[0], mappedCoords[1]);
                }
                if(pb == null) {
                    pb = new Point(mappedCoords[2], mappedCoords[3]);
                } else {
                    pb.setPoint(mappedCoords[2], mappedCoords[3]);
                }
                if(pd == null) {
                    pd = new Point(mappedCoords[4], mappedCoords[5]);
                } else {
                    pd.setPoint(mappedCoords[4], mappedCoords[5]);
                }
                if(pc == null) {
                    pc = new Point(mappedCoords[6], mappedCoords[7]);
                } else {
                    pc.setPoint(mappedCoords[6], mappedCoords[7]);
                }
                if(pm == null) {
                    pm = new Point(touchX, touchY);
                } else {
                    pm.setPoint(touchX, touchY);
                }

                // Added in perimeter order (top-left, top-right, bottom-right, bottom-left) so the
                // polygon does not cross itself.
                pointList.add(pa);
                pointList.add(pb);
                pointList.add(pc);
                pointList.add(pd);

                boolean inPolygon = PolygonUtil.isPointInPolygon(pointList, pm);
                // A handle is hit when the touch lies within touchSlop + iconSize / 2 of its
                // corner on both axes, which is 33px at density 2.
                if (isSelected() && Math.abs(touchX - mappedCoords[2]) < touchSlop + iconSize / 2 && Math.abs(touchY - mappedCoords[3]) < touchSlop + iconSize / 2) {
                    eventType = EventType.DELETE;
                    notifySelect(event);
                } else if (isSelected() && Math.abs(touchX - mappedCoords[4]) < touchSlop + iconSize / 2 && Math.abs(touchY - mappedCoords[5]) < touchSlop + iconSize / 2) {
                    eventType = EventType.SCALE;
                    scaleText(event);
                } else if (isSelected() && Math.abs(touchX - mappedCoords[6]) < touchSlop + iconSize / 2 && Math.abs(touchY - mappedCoords[7]) < touchSlop + iconSize / 2) {
                    eventType = EventType.ROTATE;
                    rotateText(event);
                } else if (inPolygon) {
                    eventType = EventType.MOVE;
                    moveText(event);
                } else {
                    eventType = EventType.NONE;
                    setSelected(false);
                }

                break;

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Refreshes the view-space box from textMatrix before the gesture continues.
                textMatrix.mapRect(textRectDst, textRectSrc);

                if (eventType == EventType.DELETE) {
                    notifySelect(event);
                } else if (eventType == EventType.SCALE) {
                    scaleText(event);
                    // The width may exceed the view while dragging; on release it is capped at the
                    // view width and relaid out.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (scaleWidth > getWidth()) {
                            scaleWidth = getWidth();
                            updateStaticLayout(scaleWidth);
                        }
                    }
                } else if (eventType == EventType.ROTATE) {
                    rotateText(event);
                } else if (eventType == EventType.MOVE) {
                    moveText(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    keepInBounds(event);
                }
                break;
        }

        // Posts a runnable after every event that belongs to an active gesture.
        if (eventType != EventType.NONE) {
            post(new TouchEndRunnable(this));
        }
    }

    /**
     * True when any side hangs past the view by more than 10% of the rect's width or height. For a
     * rect 200px wide, a left edge at -15 is 7.5% and does not count; a left edge at -25 is 12.5%
     * and does.
     */
    public boolean checkOutOfBounds(RectF textRectDst) {
        boolean out = false;
        if (textRectDst.left < 0 && (-textRectDst.left / textRectDst.width() > 0.1f)) {
            out = true;
        }
        if (textRectDst.right > getWidth() && (textRectDst.right - getWidth()) / textRectDst.width() > 0.1f) {
            out = true;
        }
        if (textRectDst.top < 0 && (-textRectDst.top / textRectDst.height() > 0.1f)) {
            out = true;
        }
        if (textRectDst.bottom > getHeight() && (textRectDst.bottom - getHeight()) / textRectDst.height() > 0.1f) {
            out = true;
        }
        return out;
    }

    public boolean isOutOfBounds() {
        getRectTextLayoutDst();
        return checkOutOfBounds(textRectDst);
    }

    /**
     * Moves by the delta since the last event, then passes the event to a gesture detector that is
     * created on first use.
     */
    private void moveText(MotionEvent event) {
        translateBy(event.getX(), event.getY());

        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(getContext(), new TextGestureListener(this));
        }
        gestureDetector.onTouchEvent(event);
    }

    /**
     * Only ACTION_DOWN on a movable view reaches the listener, so the delete callback fires once
     * per touch.
     */
    private void notifySelect(MotionEvent event) {
        if (textControlListener != null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (movable) {
                    textControlListener.onViewHidden(this);
                }
            }
        }
    }

    /**
     * Rotates about the mapped box centre by the change in the finger's angle as seen from that
     * centre. Each angle comes from atan(dy / dx) and is moved by π when dx is negative, to cover
     * the left half-plane. The step is snapped, added to rotationAngle and applied to all three
     * matrices, with pivots scaled as translateBy scales its deltas.
     */
    private void rotateText(MotionEvent event) {
        if (!movable) return;
        float centerX = textRectDst.centerX();
        float centerY = textRectDst.centerY();
        float[] point = {centerX, centerY};
        double oldKx = (lastTouchY - point[1]);
        double oldKy = (lastTouchX - point[0]);
        double oldAngle = Math.atan(oldKx / oldKy);
        if (oldKy < 0) oldAngle = Math.PI + oldAngle;
        lastTouchX = event.getX();
        lastTouchY = event.getY();
        double newKx = (lastTouchY - point[1]);
        double newKy = (lastTouchX - point[0]);
        double newAngle = Math.atan(newKx / newKy);
        if (newKy < 0) newAngle = Math.PI + newAngle;
        float degree = (float) ((newAngle - oldAngle) * 180 / Math.PI);
        degree = snapAngle((float) rotationAngle, degree);
        addRotation(degree);
        textMatrix.postRotate(degree, centerX, centerY);
        dynamicMatrix.postRotate(degree, previewScaleX * centerX, previewScaleY * centerY);
        saveTextMatrix.postRotate(degree, saveScaleX * centerX, saveScaleY * centerY);
        // Kept as whole degrees plus deltaRotation and reported to the listener.
        lottieRotation = (int) rotationAngle + deltaRotation;
        if (animatorManager != null) {
            dyScaleMatrix.reset();
            // Recomputes the width shift for the new rotation from the current layout width.
            dyScaleMatrix.postTranslate((float) ((baseWidth - layout.getWidth()) * Math.abs(Math.cos(lottieRotation * Math.PI / 180)) * 0.5), (float) ((baseWidth - layout.getWidth()) * Math.sin(lottieRotation * Math.PI / 180) * 0.5));
            BZLogUtil.d(TAG, "rotation=" + lottieRotation);
        }
        if (textControlListener != null) {
            textControlListener.onIndexChanged(lottieRotation);
        }
    }

    // Rotates the text once by the model angle around the center of its mapped bounds
    private void applyModelAngle() {
        if (Math.abs(modelAngle) < 0.1) return;
        Matrix matrix = new Matrix(textMatrix);
        // Uses the same bounds as ACTION_DOWN, border rotation included, so the pivot matches the
        // box the user sees.
        if (dynamicTextRotation != 0) matrix.postConcat(rotationMatrix);
        matrix.mapRect(textRectDst, textRectSrc);
        float centerX = textRectDst.centerX();
        float centerY = textRectDst.centerY();
        float angle = modelAngle;
        addRotation(angle);
        textMatrix.postRotate(angle, centerX, centerY);
        dynamicMatrix.postRotate(angle, previewScaleX * centerX, previewScaleY * centerY);
        saveTextMatrix.postRotate(angle, centerX * saveScaleX, centerY * saveScaleY);
        lottieRotation = (int) rotationAngle + deltaRotation;
        if (animatorManager != null) {
            dyScaleMatrix.reset();
            dyScaleMatrix.postTranslate((float) ((baseWidth - layout.getWidth()) * Math.abs(Math.cos(lottieRotation * Math.PI / 180)) * 0.5), (float) ((baseWidth - layout.getWidth()) * Math.sin(lottieRotation * Math.PI / 180) * 0.5));
            BZLogUtil.d(TAG, "rotation=" + lottieRotation);
        }
    }

    /**
     * Pulls a rotation step onto the next multiple of 90 when the result lands within 5 degrees of
     * it in the direction of travel, then returns 0 for the next five calls so the angle holds
     * there. With rotation 88 and step 1, r = 449 % 90 = 89, so the step becomes 2 and lands on
     * 90. With rotation 93 and step -1, r = 2, so the step becomes -3.
     */
    public float snapAngle(float rotation, float degree) {
        if (rotateLockCount > 0) {
            rotateLockCount--;
            return 0;
        }

        float r = (degree + rotation + 360) % 90;
        if (degree < 0 && r < 5) {
            degree -= r;
            rotateLockCount = 5;
        } else if (degree > 0 && r > 85) {
            degree += (90 - r);
            rotateLockCount = 5;
        }

        return degree;
    }

    private int rotateLockCount = 0;

    /**
     * Keeps the total within -360..360 with one wrap per call.
     */
    public void addRotation(double rot) {
        rotationAngle += rot;
        if (rotationAngle > 360) rotationAngle -= 360;
        if (rotationAngle < -360) rotationAngle += 360;
    }

    /**
     * Moves all three matrices by the change since prevX and prevY, scaled by the preview and save
     * factors for the other two: a 40px drag with previewScaleX 0.5 moves dynamicMatrix by 20. The
     * snapping helper may alter dx and dy, but prevX and prevY store the raw touch position.
     */
    private void translateBy(float x, float y) {
        if (!movable) return;

        float dx = x - prevX;
        float dy = y - prevY;

        if (adsorptionManager != null) {
            dx = adsorptionManager.snapVertical(textRectDst.centerX(), dx);
            dy = adsorptionManager.snapHorizontal(textRectDst.centerY(), dy);
        }

        textMatrix.postTranslate(dx, dy);
        dynamicMatrix.postTranslate(previewScaleX * dx, previewScaleY * dy);
        saveTextMatrix.postTranslate(saveScaleX * dx, saveScaleY * dy);

        prevX = x;
        prevY = y;
    }

    /**
     * Changes the size while tracking how far the ascent moved. Ascent is negative, so going from
     * -18 to -27 adds 9 to ascentOffset, which drawLottieText applies.
     */
    public void setTextSizeKeepAscent(float textSize) {
        Paint.FontMetrics old = textPaint.getFontMetrics();
        setTextSize(textSize);
        Paint.FontMetrics new_ = textPaint.getFontMetrics();
        ascentOffset += (old.ascent - new_.ascent);
    }

    public void restartDynamicAnimation() {
        if (animatorManager != null) {
            animatorManager.cancel();
            animatorManager.replay();
        }
    }

    /**
     * Masks and recombines all four channels, which gives back the same int, then prints it in
     * lowercase hex without leading zeros: 0xFF1C1C1C gives "#ff1c1c1c", but a colour with zero
     * alpha such as 0x00FF0000 gives "#ff0000".
     */
    public String toHexColor(int color) {
        int r = color & 0xff0000;
        int g = color & 0xff00;
        int b = color & 0xff;
        int a = color & 0xff000000;
        color = r | g | b | a;
        return "#" + Integer.toHexString(color);
    }

    /**
     * Gives the animator the view's text matrix followed by the width shift and a uniform, centred
     * fit from view size to output size. A 360x640 view and a 1080x1920 output scale by 3; a
     * different aspect ratio adds a centring offset. Returns the animator, or null when none is
     * set.
     */
    public DynamicTextAnimator updateAnimatorMatrix(int outputWitdh, int outputHeight, long timeMs) {
        if (animatorManager != null) {
            Matrix m = new Matrix(getTextMatrix());
            Matrix fitMatrix = new Matrix();
            fitMatrix.setRectToRect(new RectF(0, 0, getWidth(), getHeight()), new RectF(0, 0, outputWitdh, outputHeight), Matrix.ScaleToFit.CENTER);
            m.postConcat(getDyScaleMatrix());
            m.postConcat(fitMatrix);
            animatorManager.setMatrix(m);
            animatorManager.setDelayOverride(timeMs);
        }

        return animatorManager;
    }

    public void placeholder() {

    }
}

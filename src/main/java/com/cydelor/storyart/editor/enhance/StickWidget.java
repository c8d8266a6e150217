/*
 * Wraps one editor element, either a bitmap or a text element, as an on-canvas sticker that can be
 * dragged, pinch-scaled, rotated and tapped. onTouchEvent routes one-finger events to
 * handleSingleTouch and two-finger events, in EDITABLE mode only, to handleMultiTouch. Both change
 * the element's matrix, and updateHandler then re-maps the StickEnhancer's menu handles onto that
 * matrix so drawing and hit tests stay in step. setContainerBounds must run before the size limits
 * used by clampScale hold real values, and drag snapping and touch-end handling go through the
 * AlignmentSnapHelper given to setAdsorber. Results reach the host through a StickWidgetCallback,
 * including removal and tap choices relayed from the handler.
 */
package com.cydelor.storyart.editor.enhance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.Log;
import android.view.MotionEvent;

import com.cydelor.advanceditor.photoedit.font.FontItem;
import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.editor.element.BaseElement;
import com.cydelor.storyart.editor.element.BitmapElement;
import com.cydelor.storyart.editor.element.TextElement;
import com.cydelor.storyart.image.FontManager;

import java.util.List;

public class StickWidget implements Stickable, StickEnhancer.StickEnhanceListener {
    /**
     * Mode chosen by the constructors: DISPLAY for text stickers and EDITABLE for bitmap stickers;
     * only EDITABLE lets two-finger gestures through in onTouchEvent.
     */
    private static final int DISPLAY = 0;
    private static final int EDITABLE = 1;
    protected Context context = null;
    private boolean locked;
    /**
     * Set in setContainerBounds from the container's half diagonal: maxRadius holds 10% of it and
     * serves as the lower size limit in clampScale, while minRadius holds 200% and serves as the
     * upper limit.
     */
    private float minRadius;
    private float maxRadius;
    protected BaseElement sticker = null;
    private boolean dragging = false;
    private boolean scaling = false;
    private Bitmap bitmap = null;
    private String path = null;
    /**
     * Previous pointer position: the last DOWN or MOVE in single touch, or the first finger in
     * multi-touch. It is created lazily in onTouchEvent, so the touch handlers rely on it being
     * non-null.
     */
    private PointF downPoint;
    private boolean firstLayout = true;
    /**
     * Latest position while a handle is pressed, passed to the handler's onTouchMove.
     */
    private PointF lastPoint;
    private RectF bounds = null;
    /**
     * Element corners (w, h) and (0, 0) in local space, filled by resetSize; clampScale maps them
     * through the matrix into mappedPoints to measure the on-screen diagonal.
     */
    private float[] boxPoints = new float[4];
    private float[] mappedPoints = new float[4];
    /**
     * Divisor for touch deltas and factor on the tap tolerance; nothing in this class changes it
     * from 1.0.
     */
    private float zoom = 1.0f;
    /**
     * Touch-down position in single touch, used by the tap test; in multi-touch it holds the
     * second finger's previous position.
     */
    private PointF startPoint;
    private StickEnhancer gestureHandler;
    private int mode;
    private StickWidgetCallback callback;
    private String text;
    /**
     * Multiplied into both radius limits on every clampScale call; it stays 1.0 here, so the
     * limits keep their values.
     */
    private float scaleRatio = 1.0f;
    // Snaps the sticker position while dragging
    private AlignmentSnapHelper adsorber = null;
    private RectF tempRect = new RectF();
    List<FontItem> fonts = null;

    /**
     * Registers this widget as the handler's listener. The adsorber is still null at this point,
     * so setAdsorber must be called before touches arrive, because the UP and MOVE paths call it
     * directly.
     */
    public StickWidget(Context context, int mode) {
        this.context = context;
        this.mode = mode;
        this.gestureHandler = new StickEnhancer(context, mode);
        gestureHandler.setListener(this);
        gestureHandler.setAdsorber(adsorber);
    }

    /**
     * Bitmap stickers use EDITABLE mode, so they accept pinch and two-finger rotation.
     */
    public StickWidget(Context context, Bitmap bitmap) {
        this(context, EDITABLE);
        this.bitmap = bitmap;
        this.sticker = new BitmapElement(context, bitmap);
    }

    /**
     * Text stickers start in DISPLAY mode with a font size of 20dp converted to pixels.
     */
    public StickWidget(Context context, String path) {
        this(context, DISPLAY);
        this.path = path;
        this.sticker = new TextElement(context, path);
        this.sticker.setFontSize((float) DensityUtil.dp2px(this.context, 20.0f));
    }

    /**
     * Returns the current finger distance divided by the previous one held in downPoint and
     * startPoint; for example, fingers that were 100px apart and are now 120px apart give 1.2.
     * Callers apply this on every move, so the scale compounds step by step. Equal previous points
     * give an infinite or NaN result.
     */
    protected float calcScale(float x1, float y1, float x2, float y2) {
        float prevDx = downPoint.x - startPoint.x;
        float prevDy = downPoint.y - startPoint.y;
        double prevDistance = Math.sqrt(prevDx * prevDx + prevDy * prevDy);
        float px = x1 - x2;
        float py = y1 - y2;

        double distance = Math.sqrt(px * px + py * py);
        return (float) (distance / prevDistance);
    }

    public int getSpacing() {
        return sticker.getTextureAlpha();
    }

    /**
     * Stores the base size as corner points for clampScale and hands a start size to the gesture
     * handler. An EDITABLE widget with a bitmap takes its width from the bitmap rather than the
     * element. The setters that can resize the element call this afterwards.
     */
    protected void resetSize() {
        // Recompute bounds
        float w = sticker.getBaseWidth();
        float h = sticker.getBaseHeight();
        boxPoints[0] = w;
        boxPoints[1] = h;
        boxPoints[2] = 0;
        boxPoints[3] = 0;
        int startWidth;
        int startHeight;
        if (getMode() == EDITABLE && bitmap != null) {
            startWidth = bitmap.getWidth();
        } else {
            startWidth = sticker.getBaseWidth();
        }
        startHeight = sticker.getBaseHeight();
        Log.d("StickWidget", "startWidth = " + startWidth
                + "  startHeight = " + startHeight);
        gestureHandler.setSize(startWidth, startHeight);
    }

    /**
     * Re-maps only the handler's menus; updateHandler also calls transform.
     */
    public void syncMatrix() {
        gestureHandler.mapMenus(sticker.getMatrix());
    }

    public void refreshSticker() {
        if (sticker != null) {
            sticker.updateCenterFromOrigin();
        }
    }

    /**
     * Also forwards the helper to the existing gesture handler, which the constructor gave a null
     * helper.
     */
    public void setAdsorber(AlignmentSnapHelper adsorber) {
        this.adsorber = adsorber;
        if (gestureHandler != null) {
            gestureHandler.setAdsorber(adsorber);
        }
    }

    /**
     * The element bounds set here are the area that clampToBounds keeps the sticker in.
     */
    public void setBounds(RectF r) {
        this.sticker.setBounds(r);
        resetSize();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // Moves the sticker back into view when it has left the bounds entirely
    protected void clampToBounds() {
        // Maps the local bounds through the matrix. For each side where the sticker lies wholly
        // past the opposite edge of the element bounds, it shifts the sticker back so 50dp of it
        // shows again. Example: bounds left 0, sticker right edge at -30 and 50dp = 150px give dx
        // = 0 - (-30) + 150 = 180, leaving the right edge at 150. A sticker that still overlaps
        // the bounds is not moved.
        boolean changed = false;
        float dx = 0;
        float dy = 0;

        float show = DensityUtil.dp2px(context, 50.0f);

        RectF rect = new RectF(sticker.getLocalBounds());
        sticker.getMatrix().mapRect(rect);

        if (rect.right < sticker.getBounds().left) {
            dx = sticker.getBounds().left - rect.right + show;
            changed = true;
        }

        if (rect.left > sticker.getBounds().right) {
            dx = sticker.getBounds().right - rect.left - show;
            changed = true;
        }

        if (rect.bottom < sticker.getBounds().top) {
            dy = sticker.getBounds().top - rect.bottom + show;
            changed = true;
        }

        if (rect.top > sticker.getBounds().bottom) {
            dy = sticker.getBounds().bottom - rect.top - show;
            changed = true;
        }

        if (changed) {
            sticker.translate(dx, dy);
        }

    }

    /**
     * Measures half the on-screen diagonal of the element and rescales it into the range from
     * maxRadius up to minRadius. Example: a 300x400 container gives a half diagonal of 250, so the
     * limits are 25 and 500; a sticker whose radius has shrunk to 20 is scaled by 25 / 20 = 1.25.
     * Requires setContainerBounds to have set the limits, and re-maps the handler menus after
     * either correction.
     */
    protected void clampScale() {
        sticker.getMatrix().mapPoints(mappedPoints, boxPoints);
        float x1 = mappedPoints[0];
        float y1 = mappedPoints[1];
        float x2 = mappedPoints[2];
        float y2 = mappedPoints[3];

        float dx = x2 - x1;
        float dy = y2 - y1;
        double radius = Math.sqrt(dx * dx + dy * dy) / 2;
        Log.d("StickWidget", "radius " + radius + "  min  " + minRadius + "  max " + maxRadius);
        maxRadius = maxRadius * scaleRatio;
        minRadius = minRadius * scaleRatio;
        if (radius < maxRadius) {
            float ratio = (float) (maxRadius / radius);
            sticker.scale(ratio, ratio);
            gestureHandler.mapMenus(sticker.getMatrix());
        } else if (radius > minRadius) {
            float ratio = (float) (minRadius / radius);
            sticker.scale(ratio, ratio);
            gestureHandler.mapMenus(sticker.getMatrix());
        }
    }

    public String getText() {
        return text;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public float getPosX() {
        return sticker.getCenterX();
    }

    public float getPosY() {
        return sticker.getCenterY();
    }

    public BaseElement getSticker() {
        return sticker;
    }

    /**
     * Loads the font list once, then clamps the index from getFontIndex into the list, so an index
     * past the end picks the last font and a negative one picks the first. An empty list returns
     * an empty string, and a missing context returns null.
     */
    public String getFontName() {
        if (context == null) {
            return null;
        }
        if (fonts == null) {
            fonts = FontManager.getFontList(context);
        }
        int index = getFontIndex();
        if (index >= fonts.size()) {
            index = fonts.size() - 1;
        }
        if (index < 0) {
            index = 0;
        }
        if (fonts.size() <= index) {
            return "";
        }
        return fonts.get(index).getName();
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * Returns a new 9-value array each call; it stays all zeros when there is no element.
     */
    public float[] getMatrixValues() {
        float[] values = new float[9];
        if (sticker != null) {
            sticker.getMatrix().getValues(values);
        }
        return values;
    }

    public float[] getTransformValues() {
        float[] values = new float[9];
        if (sticker != null) {
            sticker.getTextMatrix().getValues(values);
        }
        return values;
    }

    public int getMode() {
        return mode;
    }

    public Matrix getMatrix() {
        if (sticker != null) {
            return sticker.getMatrix();
        }
        return null;
    }

    public double getAngle() {
        return gestureHandler.getRotation();
    }

    /**
     * Only text elements have content; bitmap stickers yield an empty string.
     */
    public String getContent() {
        if (sticker instanceof TextElement) {
            return sticker.getText().toString();
        }
        return "";
    }

    public Layout.Alignment getAlignment() {
        return sticker.getAlignment();
    }

    public int getTextColor() {
        return sticker.getAlignmentIndex();
    }

    public int getBgColor() {
        return sticker.getColor();
    }

    public int getStrokeColor() {
        return sticker.getMaxLines();
    }

    public float getLineSpacing() {
        return sticker.getLineSpacing();
    }

    public float getLetterSpacing() {
        return sticker.getFontSize();
    }

    public float getTextSize() {
        return sticker.getLetterSpacing();
    }

    public int getFontIndex() {
        return sticker.getJustification();
    }

    /**
     * Keeps the handler's menu handles and overlay in line with the element's matrix. Methods that
     * change the matrix or the size call this afterwards, so drawing and selectAt hit tests match
     * the sticker.
     */
    protected void updateHandler() {
        gestureHandler.mapMenus(sticker.getMatrix());
        gestureHandler.transform(sticker.getMatrix());
    }

    /**
     * Builds a copy through the constructor that matches the sticker kind, then swaps in clones of
     * the element and the gesture handler. The cloned handler's listener is pointed at the new
     * widget so its events reach the copy. The copy is offset by 50 pixels and clamped so it stays
     * visible.
     */
    @Override
    protected StickWidget clone() {
        StickWidget sticker = null;
        if (bitmap != null) {
            sticker = new StickWidget(context, bitmap);
        } else {
            sticker = new StickWidget(context, path);
        }
        sticker.setBounds(this.sticker.getBounds());
        sticker.setContainerBounds(bounds);
        sticker.sticker = this.sticker.clone();
        sticker.gestureHandler = this.gestureHandler.clone();
        sticker.gestureHandler.setListener(sticker);
        sticker.setAdsorber(this.adsorber);
        sticker.sticker.translate(50, 50);
        sticker.clampToBounds();
        sticker.updateHandler();
        return sticker;
    }

    /**
     * A tap on the sticker body is reported through onMove.
     */
    public void notifyDone() {
        if (callback != null) {
            callback.onMove(this);
        }
    }

    /**
     * Creates a handler first if none exists, then adds the menu for the current mode.
     */
    public void setGestureListener(EnhanceMenu listener) {
        if (gestureHandler == null) {
            gestureHandler = new StickEnhancer(context, StickWidget.this.getMode());
            gestureHandler.setAdsorber(adsorber);
        }
        gestureHandler.addMenu(listener, getMode());
    }

    public void addListeners(List<EnhanceMenu> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        for (int i = 0; i < list.size(); i++) {
            setGestureListener(list.get(i));
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * On the first non-null call, centers the element in the container; for bounds (0, 100, 300,
     * 500) and a 100x50 element, it moves by (100, 275). Later calls with different bounds pull
     * the element's center back inside only on an axis where the container has shrunk. Every call
     * then recomputes the radius limits and refreshes the handler.
     */
    public void setContainerBounds(RectF rect) {
        if (rect == null) {
            return;
        }
        if (firstLayout) {
            bounds = rect;
            float dx = (bounds.width() - sticker.getWidth()) / 2.0f;
            float dy = (bounds.height() - sticker.getHeight()) / 2.0f;
            dx += bounds.left;
            dy += bounds.top;
            sticker.translate(dx, dy);
            firstLayout = false;

        } else {
            if (!rect.equals(bounds)) {
                // The bounds has been changed
                float dx = rect.width() / 2.0f - bounds.width() / 2.0f;
                float dy = rect.height() / 2.0f - bounds.height() / 2.0f;
                RectF stickerRect = new RectF(0, 0, sticker.getWidth(), sticker
                        .getHeight());
                getMatrix().mapRect(stickerRect);
                float ddx = 0;
                float ddy = 0;
                // dx is negative when the new container is narrower. A center left of 0 moves so
                // it lands at half the sticker's mapped width, and a center past the new width
                // moves back to half that width inside the right edge.
                if (dx < 0) {
                    if (sticker.getCenterX() < 0) {
                        ddx = -sticker.getCenterX() + stickerRect.width() / 2.0f;
                    }
                    if (sticker.getCenterX() > rect.width()) {
                        ddx = -(sticker.getCenterX() - rect.width() + stickerRect
                                .width() / 2.0f);
                    }
                }
                // The height check works the same way, except that the top test fires as soon as
                // the center is closer to 0 than half the mapped height.
                if (dy < 0) {
                    if (sticker.getCenterY() < stickerRect.height() / 2.0f) {
                        ddy = -sticker.getCenterY() + stickerRect.height() / 2.0f;
                    }
                    if (sticker.getCenterY() > rect.height()) {
                        ddy = -(sticker.getCenterY() - rect.height() + stickerRect
                                .height() / 2.0f);
                    }
                }
                sticker.translate(ddx, ddy);
            }
            bounds = rect;
        }

        // Both limits follow the container diagonal, so they change whenever the container does.
        float widthSquared = rect.width() * rect.width();
        float heightSquared = rect.height() * rect.height();
        maxRadius = (float) (Math.sqrt(widthSquared + heightSquared) / 2 * 0.10);
        minRadius = (float) (Math.sqrt(widthSquared + heightSquared) / 2 * 2);

        updateHandler();
    }

    public void setTextColor(int color) {
        sticker.setColor(color);
    }

    public void setVisible(boolean visible) {
        sticker.setColorOverride(visible);
    }

    public void setFontName(String name) {
        sticker.setText(name);
        resetSize();
        updateHandler();
    }

    public void setMatrixValues(float[] values) {
        if (sticker != null) {
            sticker.setMatrixValues(values);
        }
        updateHandler();
    }

    public void setScaleDisplayMode(int mode) {
        this.sticker.setMaxLines(mode);
    }

    /**
     * Non-positive values are ignored.
     */
    public void setScale(float scale) {
        if (scale > 0.0f) {
            sticker.setFontSize(scale);
            resetSize();
            updateHandler();
        }
    }

    public void setOutlineAlpha(int alpha) {
        this.sticker.setJustification(alpha);
    }

    public void setFlip(boolean flipH, boolean flipV) {
        gestureHandler.setDisplayMode(flipH, flipV);
    }

    /**
     * Decodes the resource on every call and applies it as the element texture with the given
     * alpha.
     */
    public void setImageResource(int resId, int alpha) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                resId);
        sticker.setTexture(bitmap, alpha);
        updateHandler();
    }

    public void setGestureListener(StickWidgetCallback callback) {
        this.callback = callback;
    }

    /**
     * Relays handler menu choices: type 5 goes to onRemove and type 9 to onTap, while types 4, 6
     * and any others do nothing. Nothing is relayed without a callback.
     */
    @Override
    public void onTypeSelected(int type) {
        if (callback != null) {
            switch (type) {
                case 4:
                    break;
                case 5:
                    callback.onRemove(StickWidget.this);
                    break;
                case 6:
                    break;
                case 9:
                    callback.onTap(StickWidget.this);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDisplayChanged() {
        if (callback != null) {
            callback.onRelease();
        }
    }

    /**
     * Draws the element first so the handler's menus appear on top of it.
     */
    public void canvasDraw(Canvas canvas) {
        sticker.draw(canvas);
        gestureHandler.draw(canvas);
    }

    public void setRotation(float degrees) {
        sticker.setLetterSpacing(degrees);
        resetSize();
        updateHandler();
    }

    public void setTypeface(Typeface typeface) {
        sticker.setTypeface(typeface);
        resetSize();
        updateHandler();
    }

    public void applyMatrixValues(float[] values) {
        if (sticker != null) {
            sticker.setMatrixValues(values);
        }
        updateHandler();
    }

    public void setAlignment(Layout.Alignment alignment) {
        sticker.setAlignment(alignment);
        updateHandler();
    }

    public void setTextSize(float size) {
        sticker.setLineSpacing(size);
        resetSize();
        updateHandler();
    }

    /**
     * Unlike setImageResource, this does not refresh the handler.
     */
    public void setBitmap(Bitmap bitmap, int alpha) {
        sticker.setTexture(bitmap, alpha);
    }

    /**
     * Moves the element by (w, h): callers pass offsets, not a size.
     */
    public void setSize(int w, int h) {
        sticker.translate(w, h);
        updateHandler();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Runs a one-finger gesture: DOWN chooses between a handle press (scaling) and a body press
     * (dragging), MOVE applies the choice, and UP or CANCEL finishes it and clears both flags.
     * Returns whether this sticker took the event; a DOWN that is outside both the handles and the
     * body returns false.
     */
    protected boolean handleSingleTouch(MotionEvent event) {
        boolean captured = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.set(event.getX(), event.getY());
                startPoint.set(event.getX(), event.getY());
                lastPoint.set(event.getX(), event.getY());
                // Handles are tested before the body, so a handle lying over the sticker starts
                // scaling.
                if (gestureHandler.selectAt(event.getX(), event.getY())) {
                    scaling = true;
                } else if (sticker.containsPoint(event.getX(), event.getY())) {
                    dragging = true;
                } else {
                    captured = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release close to the touch-down point counts as a tap
                adsorber.onTouchEnd(event);
                lastPoint.set(event.getX(), event.getY());
                float distX = Math.abs((event.getX() - startPoint.x) / zoom);
                float distY = Math.abs((event.getY() - startPoint.y) / zoom);
                // A drag that moved less than the handler padding on both axes counts as a tap and
                // fires onMove. Every drag then has its size and position clamped.
                if (dragging) {
                    if (distX < gestureHandler.getPadding() * zoom
                            && distY < gestureHandler.getPadding() * zoom) {
                        notifyDone();
                    }
                    clampScale();
                    clampToBounds();
                    updateHandler();
                } else if (scaling) {
                    // A scalable handle released near its press point reports a selection; one
                    // that was dragged away leaves the event uncaptured.
                    if (gestureHandler.isScalable()) {
                        if (distX < gestureHandler.getPadding()
                                && distY < gestureHandler.getPadding()) {
                            gestureHandler.notifySelection();
                        } else {
                            captured = false;
                        }
                    } else if (gestureHandler.isRotatable()) {
                        clampScale();
                        clampToBounds();
                        updateHandler();
                        // The scaling flag and the selection are reset here before returning.
                        scaling = false;
                        gestureHandler.clearSelection();
                        return captured;
                    } else {
                        captured = false;
                    }
                } else {
                    captured = false;
                }
                dragging = false;
                scaling = false;
                gestureHandler.clearSelection();
                break;
            case MotionEvent.ACTION_MOVE:
                // A locked sticker ignores moves but still receives DOWN and UP.
                if (isLocked()) {
                    return false;
                }
                captured = false;
                if (dragging) {
                    captured = true;
                    // downPoint is reset at the end of every move, so this delta covers only the
                    // step since the previous event; the adsorber may replace it to snap the
                    // center.
                    float diffx = (event.getX() - downPoint.x) / zoom;
                    float diffy = (event.getY() - downPoint.y) / zoom;
                    diffx = adsorber.snapVertical(sticker.getCenterX(), diffx);
                    diffy = adsorber.snapHorizontal(sticker.getCenterY(), diffy);
                    sticker.translate(diffx, diffy);
                } else if (scaling) {
                    lastPoint.set(event.getX(), event.getY());
                    // Scalable handles return early while moving, which leaves downPoint at the
                    // press position.
                    if (gestureHandler.isScalable()) {
                        boolean b = true;
                        return b;
                    }
                    if (gestureHandler.isRotatable()) {
                        gestureHandler.onTouchMove(lastPoint, downPoint,
                                sticker, minRadius * 1.42f, maxRadius);
                        captured = true;
                    }
                }
                downPoint.set(event.getX(), event.getY());
                updateHandler();
                break;
            default:
                captured = false;
                break;
        }
        return captured;
    }

    /**
     * Takes a two-finger gesture only when the first finger lies on the sticker, and clears any
     * one-finger state first. POINTER_DOWN stores both fingers as the previous positions. Each
     * MOVE scales by calcScale and rotates by calcRotation relative to them, then stores the new
     * positions, so changes apply in small steps. POINTER_UP clamps size and position. Returns
     * true for every event it accepts.
     */
    protected boolean handleMultiTouch(MotionEvent event) {
        dragging = false;
        scaling = false;
        if (!sticker.containsPoint(event.getX(), event.getY())) {
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                downPoint.set(event.getX(0), event.getY(0));
                startPoint.set(event.getX(1), event.getY(1));
                break;
            case MotionEvent.ACTION_POINTER_UP:
                clampScale();
                clampToBounds();
                updateHandler();
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX(0);
                float y1 = event.getY(0);
                float x2 = event.getX(1);
                float y2 = event.getY(1);
                float scale = calcScale(x1, y1, x2, y2);
                if (sticker != null && !Float.isInfinite(scale)) {
                    sticker.scale(scale, scale);
                }
                float angle = calcRotation(x1, y1, x2, y2);
                // Steps of 10 degrees or more are dropped. For example, when the finger line
                // passes straight down, the atan-plus-pi form wraps from just under 270 degrees to
                // just over -90, a jump of about 360.
                if (sticker != null && !Float.isNaN(angle) && angle > -10 && angle < 10) {
                    sticker.rotate(angle);
                }
                downPoint.set(x1, y1);
                startPoint.set(x2, y2);
                break;
            default:
        }
        return true;
    }

    /**
     * Gives the change in degrees between the previous finger line and the current one. Adding pi
     * when the x difference is negative extends atan to the full circle. The change is also added
     * to the handler's rotation total unless it is NaN or a jump of 10 degrees or more.
     */
    protected float calcRotation(float x1, float y1, float x2, float y2) {
        double angleA = Math.atan((downPoint.y - startPoint.y) / (double) (downPoint.x - startPoint.x));
        if (downPoint.x - startPoint.x < 0) {
            angleA = angleA + Math.PI;
        }
        double angleB = Math.atan((y1 - y2) / (double) (x1 - x2));
        if (x1 - x2 < 0) {
            angleB = angleB + Math.PI;
        }
        double newAngle = ((angleB - angleA) * 180.0f) / Math.PI;
        if (!Double.isNaN(newAngle) && newAngle > -10 && newAngle < 10) {
            gestureHandler.addRotation(newAngle);
        }
        return (float) newAngle;
    }

    /**
     * Creates the shared point objects on first use, then dispatches by pointer count. Two
     * pointers in DISPLAY mode fall through to the default branch, and neither that case nor three
     * or more pointers is captured.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (downPoint == null) {
            downPoint = new PointF();
        }
        if (startPoint == null) {
            startPoint = new PointF();
        }
        if (lastPoint == null) {
            lastPoint = new PointF();
        }
        boolean captured = false;
        switch (event.getPointerCount()) {
            case 1:
                captured = handleSingleTouch(event);
                break;
            case 2:
                if (getMode() == EDITABLE) {
                    captured = handleMultiTouch(event);
                    break;
                }

            default:
                break;
        }
        return captured;
    }

    public void applyScale(float zoomX, float zoomY) {
        sticker.scale(zoomX, zoomY);
        updateHandler();
    }

    /**
     * Host hooks: onRemove and onTap come from handler menu types 5 and 9, onMove from a tap on
     * the sticker body, and onRelease from any handler display change.
     */
    public interface StickWidgetCallback {
        void onRemove(StickWidget widget);

        void onTap(StickWidget widget);

        void onMove(StickWidget widget);

        void onRelease();
    }
}

/*
 * Wraps one BaseWidget (a bitmap stamp, font text or a supplied display) with a
 * StickEnhanceController that draws and hit-tests its menu buttons. Touch events become changes to
 * the widget's matrix: one finger drags the widget or drives a selected menu, and two fingers pan,
 * pinch-scale and rotate together. When a gesture ends, the size is clamped between radii derived
 * from the layout bounds. A widget that left the bound rect entirely on an axis is pulled back,
 * and refreshBorder maps the menus to the new matrix. Menu taps arrive through onTypeChanged and
 * go to a WidgetListener. A widget must be set and applyBounds and setBounds called before
 * touches, since they set the corner points and radius limits.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;

import com.cydelor.advanceditor.photoedit.font.FontTextSticker;
import com.cydelor.advanceditor.photoedit.stamp.StampDrawable;
import com.cydelor.common.ui.editor.BaseWidget;
import com.cydelor.common.ui.editor.EditWidget;
import com.cydelor.common.utils.DensityUtil;

import java.util.List;

public class StickWidget implements EditWidget, StickEnhanceController.TypeListener {
    protected Context context = null;
    protected BaseWidget widget = null;

    private boolean isMoving = false;
    private boolean isControlTouched = false;

    /**
     * lastPoint follows the first finger between events. secondPoint holds the second finger, or
     * the down position in single touch. currentPoint is the latest single-touch position. All
     * three are created lazily in onTouchEvent.
     */
    private PointF lastPoint;
    private PointF secondPoint;
    private PointF currentPoint;

    private Bitmap bitmap = null;
    private String text = null;
    /**
     * True until the first setBounds centres the widget.
     */
    private boolean firstLayout = true;
    private RectF bounds = null;
    /**
     * Half-diagonal limits set by setBounds and enforced in clampScale.
     */
    private float maxRadius;
    private float minRadius;

    /**
     * srcPoints holds the widget's (width, height) and (0, 0) corners in content space, set by
     * updateBorder; dstPoints receives them mapped through the matrix.
     */
    private float[] srcPoints = new float[4];
    private float[] dstPoints = new float[4];
    private StickEnhanceController controller;

    /**
     * scale divides drag movement and is passed to the controller; setScaleLimits keeps it at 1 or
     * more. minScale multiplies the radius limits.
     */
    private float scale = 1.0f;
    private float minScale = 1.0f;

    public StickWidget(Context context) {
        this.context = context;

        controller = new StickEnhanceController(context);
        controller.setTypeListener(this);
    }


    public StickWidget(Context context, Bitmap bitmap) {
        this(context);
        this.bitmap = bitmap;

        widget = new StampDrawable(context, bitmap);
    }


    public StickWidget(Context context, String text) {
        this(context);
        this.text = text;

        widget = new FontTextSticker(context, text);
        widget.setPadding(DensityUtil.dp2px(this.context, 26));
    }

    public void addMenu(EnhanceMenu menu) {
        if (controller == null) {
            controller = new StickEnhanceController(context);
        }
        controller.addMenu(menu);
    }

    public void applyBounds(RectF rect) {
        widget.setBoundRect(rect);

        updateBorder();
    }


    /**
     * Acts only when the mapped content lies wholly outside the bound rect on an axis, then moves
     * it back to overlap the edge by 25dp. With bounds left 0, content right at -40 and a shift of
     * 75px, dx = 0 - (-40) + 75 = 115, so the right edge lands at 75.
     */
    protected void keepInBounds() {
        float shift = DensityUtil.dp2px(context, 25);
        RectF wRect = new RectF(widget.getContentRect());

        widget.getMatrix().mapRect(wRect);
        float dx = 0;
        float dy = 0;
        boolean need = false;

        if (wRect.right < widget.getBoundRect().left) {
            dx = widget.getBoundRect().left - wRect.right + shift;
            need = true;
        }
        if (wRect.left > widget.getBoundRect().right) {
            dx = widget.getBoundRect().right - wRect.left - shift;
            need = true;
        }

        if (wRect.bottom < widget.getBoundRect().top) {
            dy = widget.getBoundRect().top - wRect.bottom + shift;
            need = true;
        }
        if (wRect.top > widget.getBoundRect().bottom) {
            dy = widget.getBoundRect().bottom - wRect.top - shift;
            need = true;
        }

        if (need) {
            widget.translate(dx, dy);
        }
    }


    /**
     * Maps the two diagonal corners through the matrix, takes half their distance as the on-screen
     * radius and rescales to stay within [minR, maxR]; a radius of 10 against a minR of 25 scales
     * by 2.5. Every caller follows this with refreshBorder.
     */
    protected void clampScale() {
        widget.getMatrix().mapPoints(dstPoints, srcPoints);
        float x1 = dstPoints[0];
        float y1 = dstPoints[1];
        float x2 = dstPoints[2];
        float y2 = dstPoints[3];
        float dx = x2 - x1;
        float dy = y2 - y1;

        double distance = Math.sqrt(dx * dx + dy * dy) / 2;

        Log.d("StickWidget", "----min--- " + maxRadius + "  " + minRadius);
        // The stored radii are multiplied by minScale for this check only.
        float minR = minRadius * minScale;
        float maxR = maxRadius * minScale;

        if (distance < minR) {
            float s = (float) (minR / distance);
            widget.scale(s, s);

            controller.mapMenus(widget.getMatrix());
        } else if (distance > maxR) {
            float s = (float) (maxR / distance);
            widget.scale(s, s);
        }
    }


    public BaseWidget getWidget() {
        return widget;
    }


    /**
     * Null when no widget is set.
     */
    public Matrix getMatrix() {
        if (widget != null) {
            return widget.getMatrix();
        }
        return null;
    }


    /**
     * Records the widget's unscaled corners for clampScale and sizes the menus to match. Call it
     * after the widget's size changes.
     */
    protected void updateBorder() {
        float width = widget.getWidth();
        float height = widget.getHeight();

        srcPoints[0] = width;
        srcPoints[1] = height;
        srcPoints[2] = 0;
        srcPoints[3] = 0;

        controller.setMenuSize(width, height);
    }


    /**
     * Builds a fresh StickWidget of the same kind, then replaces its widget and controller with
     * clones of this one's, so the centring done on the fresh widget is dropped. The copy is moved
     * by 50px on each axis, kept in bounds, and its menus are remapped.
     */
    @Override
    protected StickWidget clone() {
        StickWidget stickWidget = null;

        if (bitmap != null) {
            stickWidget = new StickWidget(context, bitmap);
        } else {
            stickWidget = new StickWidget(context, text);
        }

        stickWidget.applyBounds(widget.getBoundRect());
        stickWidget.setBounds(bounds);
        stickWidget.widget = widget.clone();
        stickWidget.controller = controller.clone();
        // Points menu callbacks at the copy rather than at the source.
        stickWidget.controller.setTypeListener(stickWidget);

        stickWidget.widget.translate(50, 50);
        stickWidget.keepInBounds();

        stickWidget.refreshBorder();
        return stickWidget;
    }


    /**
     * Clamps both values to at least 1, so setScaleLimits(0.5f, 0.5f) gives scale 1 and minScale
     * 1.
     */
    public void setScaleLimits(float maxScale, float minScale) {
        this.minScale = minScale;

        if (this.minScale < 1) {
            this.minScale = 1f;
        }
        if (1f > maxScale) {
            maxScale = 1f;
        }
        this.scale = maxScale;

        if (controller != null) {
            controller.setScale(this.scale);
        }
    }

    /**
     * Adds each menu to this sticker's controller; null or empty lists are ignored.
     */
    public void addControls(List<EnhanceMenu> buttons) {
        if (buttons == null || buttons.size() == 0) {
            return;
        }

        for (int i = 0; i < buttons.size(); i++) {
            addMenu(buttons.get(i));
        }
    }

    /**
     * Centres the widget on the first call only; for bounds (0,0,600,800) and a 200x100 widget it
     * translates by (200, 350). Every call recomputes the radius limits from half the bounds
     * diagonal, so 600x800 gives 500, minRadius 25 and maxRadius 500. A null rect is ignored.
     */
    public void setBounds(RectF rect) {
        if (rect == null) {
            return;
        }
        this.bounds = rect;

        if (firstLayout) {
            float shiftX = this.bounds.left + (this.bounds.width() - widget.getWidth()) / 2;
            float shiftY = this.bounds.top + (this.bounds.height() - widget.getHeight()) / 2;
            widget.translate(shiftX, shiftY);

            firstLayout = false;
        }

        double dis = Math.sqrt(rect.width() * rect.width() + rect.height() * rect.height()) / 2;

        minRadius = (float) (dis * 0.05);
        maxRadius = (float) (dis * 1.0f);

        refreshBorder();
    }


    /**
     * Maps the menus to the widget's current matrix; without it the buttons stay where they were
     * after a matrix change.
     */
    protected void refreshBorder() {
        controller.mapMenus(widget.getMatrix());
        controller.applyMatrix(widget.getMatrix());
    }


    /**
     * Always consumes the event and clears the single-touch flags, so a second finger ends any
     * drag or menu action.
     */
    protected boolean onMultiTouch(MotionEvent event) {
        this.isMoving = false;
        this.isControlTouched = false;

        int action = event.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each reference point starts at its own finger.
                lastPoint.set(event.getX(0), event.getY(0));
                secondPoint.set(event.getX(1), event.getY(1));
                break;
            // Leaving two-finger mode clamps size and position once.
            case MotionEvent.ACTION_POINTER_UP:
                clampScale();
                keepInBounds();
                refreshBorder();
                break;
            case MotionEvent.ACTION_MOVE:
                float x1 = event.getX(0);
                float y1 = event.getY(0);

                float x2 = event.getX(1);
                float y2 = event.getY(1);

                // Pans by the mean movement of both fingers, then scales and rotates by the change
                // in their distance and angle since the last event.
                float dx = (x1 - lastPoint.x + x2 - secondPoint.x) / 2;
                float dy = (y1 - lastPoint.y + y2 - secondPoint.y) / 2;
                widget.translate(dx, dy);

                float scale = calcScale(x1, y1, x2, y2);
                widget.scale(scale, scale);

                float rotation = calcRotation(x1, y1, x2, y2);
                widget.rotate(rotation);

                lastPoint.set(x1, y1);
                secondPoint.set(x2, y2);
        }

        return true;
    }


    protected boolean onSingleTouch(MotionEvent event) {
        boolean consumed = false;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastPoint.set(event.getX(), event.getY());
                secondPoint.set(event.getX(), event.getY());
                currentPoint.set(event.getX(), event.getY());

                // A touch on a menu button takes priority over one on the widget body; anything
                // else is left unconsumed for the stickers below.
                if (controller.selectAt(event.getX(), event.getY())) {
                    this.isControlTouched = true;
                    consumed = true;
                } else if (widget.contains(event.getX(), event.getY())) {
                    this.isMoving = true;
                    consumed = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (isMoving) {
                    // Movement is divided by scale, so with scale 2 a 20px drag translates the
                    // widget by 10.
                    float dx = (event.getX() - lastPoint.x) / this.scale;
                    float dy = (event.getY() - lastPoint.y) / this.scale;
                    widget.translate(dx, dy);
                    consumed = true;
                } else if (isControlTouched) {
                    this.currentPoint.set(event.getX(), event.getY());
                    // Corner menus act only on release, so a move is consumed with no change.
                    if (controller.isCornerSelected()) {
                        return true;
                    } else if (controller.isRotateOrFlipSelected()) {
                        Matrix matrix = widget.getMatrix();
                        // The controller rewrites the matrix in place from the finger movement,
                        // bounded by the radii, with the upper one widened by 1.42.
                        controller.applyTransform(currentPoint, lastPoint, matrix, maxRadius * 1.42f, minRadius);

                        widget.getMatrix().set(matrix);
                        consumed = true;
                    }
                }

                // lastPoint advances even when nothing moved, so the next delta starts from here.
                lastPoint.set(event.getX(), event.getY());
                refreshBorder();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                currentPoint.set(event.getX(), event.getY());
                float deltaX = Math.abs((event.getX() - secondPoint.x) / this.scale);
                float deltaY = Math.abs((event.getY() - secondPoint.y) / this.scale);

                if (isMoving) {
                    // A drag that ends within touch slop of the down point counts as a tap and
                    // reports onUpdate.
                    if (deltaX < controller.getTouchSlop() * this.scale
                            && deltaY < controller.getTouchSlop() * this.scale) {
                        notifyUpdated();
                    }
                    clampScale();
                    keepInBounds();
                    refreshBorder();
                    consumed = true;
                } else if (isControlTouched) {
                    if (controller.isCornerSelected()) {
                        // A corner menu fires only if it is released within touch slop of where it
                        // was pressed.
                        if (deltaX < controller.getTouchSlop()
                                && deltaY < controller.getTouchSlop()) {
                            controller.notifySelectedType();
                            consumed = true;
                        }
                    } else if (controller.isRotateOrFlipSelected()) {
                        clampScale();
                        keepInBounds();
                        refreshBorder();
                        return true;
                    }
                }
                isMoving = false;
                isControlTouched = false;
                controller.clearSelection();
                break;
        }
        return consumed;
    }

    /**
     * Ratio of the current finger distance to the previous one; fingers going from 100px to 150px
     * apart give 1.5.
     */
    protected float calcScale(float x1, float y1, float x2, float y2) {
        double lastDistance = Math.sqrt((lastPoint.x - secondPoint.x) * (lastPoint.x - secondPoint.x) +
                (lastPoint.y - secondPoint.y) * (lastPoint.y - secondPoint.y));
        double currentDistance = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

        double scale = currentDistance / lastDistance;

        return (float) scale;
    }


    /**
     * atan covers only half a turn, so adding π when the x difference is negative gives the full
     * angle. The change is converted to degrees and added to the controller's running rotation; a
     * finger pair turning from pointing along +x to pointing along +y gives 90.
     */
    protected float calcRotation(float x1, float y1, float x2, float y2) {
        double lastAngle = Math.atan((double) (lastPoint.y - secondPoint.y) / (lastPoint.x - secondPoint.x));
        if (lastPoint.x - secondPoint.x < 0) {
            lastAngle += Math.PI;
        }

        double currentAngle = Math.atan((double) (y1 - y2) / (x1 - x2));
        if (x1 - x2 < 0) {
            currentAngle += Math.PI;
        }

        double rotation = (currentAngle - lastAngle) * 180 / Math.PI;

        controller.addRotation(rotation);
        return (float) rotation;
    }


    public void setAlpha(int alpha) {
        widget.setAlpha(alpha);
    }


    public void setScale(float sx, float sy) {
        widget.scale(sx, sy);
    }


    /**
     * A new typeface can change the widget's size, so the corners and menus are recomputed.
     */
    public void setTypeface(Typeface tf) {

        widget.setTypeface(tf);

        updateBorder();
        refreshBorder();
    }


    public void setWidget(BaseWidget widget) {
        this.widget = widget;
    }


    public interface WidgetListener {
        void onUpdate(StickWidget wiget);

        void onDelete(StickWidget wiget);

        void onCopy(StickWidget widget);


        void onRotate(StickWidget widget);
    }


    private WidgetListener listener;
    public void setListener(WidgetListener listener) {
        this.listener = listener;
    }

    public void notifyUpdated() {
        if (listener != null) {
            listener.onUpdate(this);
        }
    }

    /**
     * Maps menu type codes to listener calls: 4 copy, 5 delete and 6 rotate. Other codes are
     * ignored.
     */
    @Override
    public void onTypeChanged(int type) {
        if (listener != null) {
            if (type == 4) {
                listener.onCopy(this);
            } else if (type == 5) {
                listener.onDelete(this);
            } else if (type == 6) {
                listener.onRotate(this);
            }
        }
    }

    /**
     * Creates the points on first use. One pointer goes to single touch and two to multi touch;
     * three or more are not consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (lastPoint == null) {
            lastPoint = new PointF();
        }

        if (secondPoint == null) {
            secondPoint = new PointF();
        }

        if (currentPoint == null) {
            currentPoint = new PointF();
        }

        int count = event.getPointerCount();
        boolean consumed = false;

        if (count == 1) {
            consumed = onSingleTouch(event);
        } else if (count == 2) {
            consumed = onMultiTouch(event);
        }

        return consumed;
    }


    public void setBorderVisible(boolean visible, boolean update) {
        controller.setVisible(visible);
    }

    /** Draws the content, then its border menus. */
    public void draw(Canvas canvas) {
        widget.draw(canvas);
        controller.draw(canvas);
    }


    /**
     * For text stickers, removes the controller's accumulated rotation about the origin, replaces
     * the text, reapplies the rotation and rebuilds the border for the new size. Other widgets
     * only store the string.
     */
    public void setText(String text) {
        this.text = text;

        if (widget instanceof FontTextSticker) {
            double rotation = controller.getRotation();
            Matrix matrix = getMatrix();

            matrix.postRotate((float) (-rotation));

            widget.setText(text);
            widget.getMatrix().set(matrix);
            widget.getMatrix().postRotate((float) rotation);

            updateBorder();
            refreshBorder();
        }
    }

}

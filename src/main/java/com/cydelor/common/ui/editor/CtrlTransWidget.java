/*
 * Wraps one BaseWidget so the user can move, scale, rotate, flip, tap, edit or close it on a
 * canvas through touch events. The geometry lives in the widget's matrix. refreshPoints stores the
 * widget's unscaled corners, and mapIconPositions and the gesture code map them through that
 * matrix to place the four corner icons and the border lines. onTouchEvent sends one-pointer
 * events to onSingleTouch and two-pointer events to onMultiTouch, and both change the matrix step
 * by step against the last recorded touch point. On release, clampScale and clampToBounds pull the
 * widget back within the size limits set by fitToRectAligned and inside the widget's clip rect,
 * and listener callbacks report taps. A widget must be set and setBounds called before the icons
 * and border have real coordinates.
 */
package com.cydelor.common.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.LogUtils;

/**
 * 标识图像的类, 能被移动，旋转，缩放。
 */
public class CtrlTransWidget implements EditWidget {

    /**
     * 操作监听类.
     *
     */
    public interface CtrlTransListener {

        /**
         * 点击.
         *
         * @param ctw 事件源
         */
        void onTap(CtrlTransWidget ctw);
        
        /**
         * 编辑.
         *
         * @param ctw 事件源
         */
        void onEdit(CtrlTransWidget ctw);

        /**
         * 关闭事件.
         *
         * @param ctw 事件源
         */
        void onClose(CtrlTransWidget ctw);
    }

    /** 配置参数. */
    private Context context = null;

    /**
     * The wrapped element; nearly every method returns early while it is null.
     */
    private BaseWidget widget = null;

    /**
     * Kept so clone can pass the border color on; setColor also applies it to borderPaint.
     */
    private int color;

    /**
     * Hit margin around icons and tap threshold in pixels, set in init from 10 dp.
     */
    private int touchSlop = 0;

    /**
     * Gesture state chosen on ACTION_DOWN: moving when the press lands on the widget body, scaling
     * when it lands on the scale icon.
     */
    private boolean moving = false;

    private boolean scaling = false;

    /**
     * Set by a press on the close icon; a short tap then calls onClose on release.
     */
    private boolean editTapped = false;

    /**
     * Set by a press on the edit icon; a short tap then calls onEdit on release.
     */
    private boolean closeTapped = false;

    /**
     * Set by a press on the flip icon; a short tap then mirrors the widget horizontally on
     * release.
     */
    private boolean flipTapped = false;

    private CtrlTransListener listener = null;

    private Bitmap scaleIcon = null;

    /**
     * Top-left drawing position of the scale icon, which mapIconPositions centers on the widget's
     * mapped bottom-right corner.
     */
    private float scaleIconX = 0.0f;

    private float scaleIconY = 0.0f;

    private Bitmap closeIcon = null;

    /**
     * Close icon position, centered on the mapped top-left corner.
     */
    private float closeIconX = 0.0f;

    private float closeIconY = 0.0f;
    
    private Bitmap editIcon = null;

    /**
     * Edit icon position, centered on the mapped top-right corner.
     */
    private float editIconX = 0.0f;

    private float editIconY = 0.0f;
    
    private Bitmap flipIcon = null;

    /**
     * Flip icon position, centered on the mapped bottom-left corner.
     */
    private float flipIconX = 0.0f;

    private float flipIconY = 0.0f;

    private Paint borderPaint = null;

    private boolean showBorder = false;

    /**
     * Value of showBorder at the last ACTION_DOWN, so on a selectable widget a tap counts for
     * onTap only if the border was already showing at the press.
     */
    private boolean borderWasShown = false;

    /**
     * Gates both the border in setVisibleFlags and the tap reporting in onSingleTouch.
     */
    private boolean selectable = false;

    private boolean showIcons = false;

    /**
     * True until fitToRectAligned has moved the widget to its anchor point once; clone copies it.
     */
    private boolean needsCentering = true;

    /**
     * Enables clampScale; false by default and copied by clone.
     */
    private boolean clampScale = false;

    /**
     * Limits on the on-screen half-diagonal in pixels, used by clampScale and set by
     * fitToRectAligned from the target rect.
     */
    private float minRadius;

    private float maxRadius;

    /**
     * Cached largest icon half-width; 0 means it is not yet computed or there are no icons.
     */
    private float handleRadius;

    /**
     * Target rect last passed to fitToRectAligned; anchorPoint reads it.
     */
    private RectF bounds = null;

    /**
     * Widget-space corners as x,y pairs in the order bottom-right, top-right, top-left,
     * bottom-left; mappedPoints receives them after mapping through the widget matrix.
     */
    private float[] localPoints = new float[8];
    private float[] mappedPoints = new float[8];
    /**
     * Four border segments, the right, left, bottom and top edges, as start and end pairs for
     * Canvas.drawLines; drawPoints holds their mapped form, which draw paints.
     */
    private float[] basePoints = new float[16];
    private float[] drawPoints = new float[16];

    /**
     * Anchor code for anchorPoint, 4 (center) after init; anchorInside adds padding.
     */
    private int anchorPosition;

    private boolean anchorInside = false;

    /**
     * Last position of pointer 0; each move rebaselines it, so scale and rotation are applied per
     * step.
     */
    private float downX;

    private float downY;

    /**
     * The second pointer's last position during a pinch; in single touch it keeps the ACTION_DOWN
     * position, which ACTION_UP uses to measure the total drag.
     */
    private float downX2;

    private float downY2;

    /**
     * 构造函数,本类中提供的各种配置信息，基本上都需要在构造时传进来.
     *
     * @param context 传入环境变量信息
     * @param scaleIcon 缩放按钮图标
     * @param closeIcon 删除按钮图标
     * @param editIcon 编辑按钮图标
     * @param flipIcon 翻转按钮图标
     */
    private CtrlTransWidget(Context context,
            Bitmap scaleIcon,
            Bitmap closeIcon,
            Bitmap editIcon,
            Bitmap flipIcon) {
        super();
        this.context = context;
        this.scaleIcon = scaleIcon;
        this.closeIcon = closeIcon;
        this.editIcon = editIcon;
        this.flipIcon = flipIcon;
        // init runs after the fields are stored so that touchSlop is computed with the given
        // context.
        init();
    }

    /**
     * 是否点击编辑按钮.
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否命中
     */
    private boolean hitsEditIcon(float x, float y) {
        // Hit test against the icon's drawn rectangle grown by touchSlop on each side, with strict
        // bounds; it is false while icons are hidden or the icon is absent. For example, a 48 px
        // icon at editIconX 100 with a slop of 30 accepts x strictly between 70 and 178.
        return !showIcons || editIcon == null ? false : x > editIconX - touchSlop
                && x < editIconX + editIcon.getWidth() + touchSlop
                && y > editIconY - touchSlop
                && y < editIconY + editIcon.getHeight() + touchSlop;
    }
    
    /**
     * 是否点击缩放按钮.
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否命中
     */
    private boolean hitsScaleIcon(float x, float y) {
        // The same grown-rectangle test for the scale icon.
        return !showIcons || scaleIcon == null ? false : x > scaleIconX - touchSlop
                && x < scaleIconX + scaleIcon.getWidth() + touchSlop
                && y > scaleIconY - touchSlop
                && y < scaleIconY + scaleIcon.getHeight() + touchSlop;
    }
    
    /**
     * 是否点击关闭按钮.
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否命中
     */
    private boolean hitsCloseIcon(float x, float y) {
        return !showIcons || closeIcon == null ? false : x > closeIconX - touchSlop
                && x < closeIconX + closeIcon.getWidth() + touchSlop
                && y > closeIconY - touchSlop
                && y < closeIconY + closeIcon.getHeight() + touchSlop;
    }
    
    /**
     * 是否点击翻转按钮.
     *
     * @param x x坐标
     * @param y y坐标
     * @return 是否命中
     */
    private boolean hitsFlipIcon(float x, float y) {
        return !showIcons || flipIcon == null ? false : x > flipIconX - touchSlop
                && x < flipIconX + flipIcon.getWidth() + touchSlop
                && y > flipIconY - touchSlop
                && y < flipIconY + flipIcon.getHeight() + touchSlop;
    }

    /**
     * Rebuilds the widget-space corner arrays from the widget's current width and height, with the
     * top-left at 0,0. It must run before mapIconPositions, because until then localPoints and
     * basePoints are all zero. It does nothing for a null or invalid widget. The icon positions
     * set here are provisional widget-space values until mapIconPositions replaces them.
     */
    private void refreshPoints() {
        if (widget == null || !widget.isValid()) {
            return;
        }

        float r = widget.getWidth();
        float b = widget.getHeight();
        float l = 0;
        float t = 0;
        
        if (scaleIcon != null) {
            scaleIconX = r - scaleIcon.getWidth() / 2.0f;
            scaleIconY = b - scaleIcon.getHeight() / 2.0f;
        }

        if (closeIcon != null) {
            closeIconX = l - closeIcon.getWidth() / 2.0f;
            closeIconY = t - closeIcon.getHeight() / 2.0f;
        }
        
        if (editIcon != null) {
            editIconX = l - editIcon.getWidth() / 2.0f;
            editIconY = t - editIcon.getHeight() / 2.0f;
        }
        
        if (flipIcon != null) {
            flipIconX = l - flipIcon.getWidth() / 2.0f;
            flipIconY = t - flipIcon.getHeight() / 2.0f;
        }
    
        localPoints[0] = r;
        localPoints[1] = b;
        localPoints[2] = r;
        localPoints[3] = t;
        localPoints[4] = l;
        localPoints[5] = t;
        localPoints[6] = l;
        localPoints[7] = b;

        // Each corner is reused twice so that drawLines draws the right and left edges from the
        // first eight floats and the bottom and top edges from the last eight.
        basePoints[0] = basePoints[8] = localPoints[0];
        basePoints[1] = basePoints[9] = localPoints[1];
        basePoints[2] = basePoints[14] = localPoints[2];
        basePoints[3] = basePoints[15] = localPoints[3];
        basePoints[4] = basePoints[12] = localPoints[4];
        basePoints[5] = basePoints[13] = localPoints[5];
        basePoints[6] = basePoints[10] = localPoints[6];
        basePoints[7] = basePoints[11] = localPoints[7];
    }

    /**
     * 设置widget到本类.
     * 
     * @param widget 将要设置的widget
     */
    public void setWidget(BaseWidget widget) {
        // Stores only the reference; setBounds or fitToRect must follow to compute the corners and
        // icon positions.
        this.widget = widget;
    }

    /**
     * 初始化函数，设置触摸阈值和边框画笔等参数.
     */
    public void init() {
        // Creating a new border paint resets its color to white and the anchor to center, so
        // calling init again drops a color set by setColor.
        touchSlop = DensityUtil.dp2px(context, 10.0f);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        borderPaint.setColor(0xffffffff);
        anchorPosition = 4;
        anchorInside = false;
    }

    /**
     * 操作具体实现类.
     * 
     * @param listener in param.
     */
    public void setListener(CtrlTransListener listener) {
        this.listener = listener;
    }

    /**
     * 克隆本类.
     * 
     * @return the ctrl trans widget
     */
    @Override
    public CtrlTransWidget clone() {
        // The copy gets the same icons and listener and a cloned widget. Because needsCentering is
        // copied, fitToRect re-anchors the clone only if the original was never anchored, and with
        // null bounds it returns without setting the size limits.
        final CtrlTransWidget ctw = new CtrlTransWidget(
                context, scaleIcon, closeIcon, editIcon, flipIcon);
        ctw.needsCentering = needsCentering;
        ctw.anchorInside = anchorInside;
        ctw.anchorPosition = anchorPosition;
        ctw.clampScale = clampScale;
        if (widget != null) {
            ctw.widget = widget.clone();
        }
        ctw.fitToRect(bounds);
        if (widget != null && widget.getClipRect() != null) {
            // setBounds reapplies the clip rect and rebuilds the corner arrays before the clamp
            // and icon mapping that follow.
            ctw.setBounds(widget.getClipRect());
        }
        ctw.setListener(listener);
        ctw.setColor(color);
        ctw.clampToBounds();
        ctw.mapIconPositions();
        return ctw;
    }

    /**
     * 设置可视变量值，并且一些条件组合起来后的设置对应到内部参数变量.
     *
     * @param showIcons 显示Icon
     * @param showBorder 显示边框
     */
    public void setVisibleFlags(boolean showIcons, boolean showBorder) {
        // Icons show only when at least one icon bitmap exists and the caller asks for them; the
        // border shows only on a selectable widget.
        if (editIcon == null
                && scaleIcon == null
                && closeIcon == null
                && flipIcon == null) {
            this.showIcons = false;
        } else {
            this.showIcons = showIcons;
        }
        this.showBorder = selectable ? showBorder : false;
    }

    /**
     * 根据当前窗口的缩放因子，把窗口的坐标映射到画面上.
     */
    private void mapIconPositions() {
        if (widget == null) {
            return;
        }

        // Each icon is centered on a mapped corner. For example, an identity matrix, a 200 by 100
        // widget and a 40 px scale icon put the scale icon at 180, 80. The border points in
        // drawPoints are refreshed at the same time.
        widget.getMatrix().mapPoints(mappedPoints, localPoints);
        widget.getMatrix().mapPoints(drawPoints, basePoints);
        
        if (scaleIcon != null) {
            scaleIconX = mappedPoints[0];
            scaleIconY = mappedPoints[1];
            scaleIconX -= scaleIcon.getWidth() / 2.0f;
            scaleIconY -= scaleIcon.getHeight() / 2.0f;
        }

        if (closeIcon != null) {
            closeIconX = mappedPoints[4];
            closeIconY = mappedPoints[5];
            closeIconX -= closeIcon.getWidth() / 2.0f;
            closeIconY -= closeIcon.getHeight() / 2.0f;
        }
        
        if (editIcon != null) {
            editIconX = mappedPoints[2];
            editIconY = mappedPoints[3];
            editIconX -= editIcon.getWidth() / 2.0f;
            editIconY -= editIcon.getHeight() / 2.0f;
        }
        
        if (flipIcon != null) {
            flipIconX = mappedPoints[6];
            flipIconY = mappedPoints[7];
            flipIconX -= flipIcon.getWidth() / 2.0f;
            flipIconY -= flipIcon.getHeight() / 2.0f;
        }

    }

    /**
     * Translates the widget back toward its clip rect, based on its center and display size.
     * Vertically the whole height must fit. For example, with clip top 0, display height 100 and
     * centerY 20, dT is 0 - 20 + 50 = 30, so the widget moves down 30 and its top edge meets the
     * clip top. When both checks on one axis trigger, the right or bottom correction wins because
     * it is assigned last.
     */
    private void clampToBounds() {
        if (widget == null || widget.getClipRect() == null) {
            return;
        }

        float dx = 0;
        float dy = 0;
        boolean clamp = false;
        // Horizontally, a widget at least as wide as the clip only has to reach the clip's center
        // line with one edge; when the clip is wider, the widget's center must stay between the
        // clip's left and right. The display sizes are ints, so /2 truncates.
        float dL = widget.getClipRect().left + (widget.getClipRect().width() / 2) 
                - (widget.getCenterX() + widget.getDisplayWidth() / 2);
        if (widget.getClipRect().width() > widget.getDisplayWidth()) {
            dL = widget.getClipRect().left - widget.getCenterX();
        }
        if (dL > 0.0f) {
            clamp = true;
            dx = dL;
        }

        float dR = widget.getClipRect().right - (widget.getClipRect().width() / 2) 
                - (widget.getCenterX() - widget.getDisplayWidth() / 2);
        if (widget.getClipRect().width() > widget.getDisplayWidth()) {
            dR = widget.getClipRect().right - widget.getCenterX();
        }
        if (dR < 0.0f) {
            clamp = true;
            dx = dR;
        }

        float dT = widget.getClipRect().top - widget.getCenterY()
                + widget.getDisplayHeight() / 2;
        if (dT > 0.0f) {
            clamp = true;
            dy = dT;
        }

        float dB = widget.getClipRect().bottom - widget.getCenterY()
                - widget.getDisplayHeight() / 2;
        if (dB < 0.0f) {
            clamp = true;
            dy = dB;
        }

        if (clamp) {
            widget.translate(dx, dy);
        }
    }

    /**
     * Measures half the mapped diagonal from bottom-right to top-left, a length that rotation
     * leaves unchanged, and rescales so it lands on minRadius or maxRadius. For example, a
     * half-diagonal of 2000 with maxRadius 1101.4 gives a scale of about 0.55. drawPoints is
     * refreshed here but the icons are not, so callers follow with mapIconPositions.
     */
    private void clampScale() {
        if (!clampScale || widget == null) {
            return;
        }

        widget.getMatrix().mapPoints(mappedPoints, localPoints);
        float x1 = mappedPoints[0];
        float y1 = mappedPoints[1];
        float x2 = mappedPoints[4];
        float y2 = mappedPoints[5];
        float dx = x2 - x1;
        float dy = y2 - y1;
        double radius = Math.sqrt(dx * dx + dy * dy) / 2.0f;

        if (radius < minRadius) {
            double factor = minRadius / radius;
            float scale = (float) factor;
            widget.scale(scale, scale);
            widget.getMatrix().mapPoints(drawPoints, basePoints);
        } else if (radius > maxRadius) {
            double factor = maxRadius / radius;
            float scale = (float) factor;
            widget.scale(scale, scale);
            widget.getMatrix().mapPoints(drawPoints, basePoints);
        }
    }

    /**
     * Returns the largest half-width among the icons, checked in the order scale, edit, flip,
     * close; a width is kept only if it exceeds twice the current value. The result is cached, but
     * with no icons it stays 0 and is recomputed on each call.
     */
    private float getHandleRadius() {
        if (handleRadius != 0) {
            return handleRadius;
        }

        if (scaleIcon != null && scaleIcon.getWidth() > handleRadius * 2) {
            handleRadius = scaleIcon.getWidth() / 2.0f;
        }

        if (editIcon != null && editIcon.getWidth() > handleRadius * 2) {
            handleRadius = editIcon.getWidth() / 2.0f;
        }

        if (flipIcon != null && flipIcon.getWidth() > handleRadius * 2) {
            handleRadius = flipIcon.getWidth() / 2.0f;
        }

        if (closeIcon != null && closeIcon.getWidth() > handleRadius * 2) {
            handleRadius = closeIcon.getWidth() / 2.0f;
        }
        return handleRadius;
    }

    /**
     * Rotation in degrees from the vector center-to-last-touch to the vector center-to-(x, y).
     * atan alone covers only -90 to 90 degrees, so adding pi when the x component is negative
     * extends each angle to the full circle. For example, a last touch 10 px right of center (0)
     * and a current point 10 px below it (c = 0, b/c = +infinity, atan = pi/2) give 90. Across the
     * -90 boundary the difference can come out about 360 off, which is the same rotation.
     */
    private float angleTo(float x, float y) {
        if (widget == null) {
            return 0.0f;
        }
        double a;
        double b = downY - widget.getCenterY();
        double c = downX - widget.getCenterX();
        double angle1 = Math.atan(b / c);
        if (c < 0) {
            angle1 = Math.PI + angle1;
        }

        b = y - widget.getCenterY();
        c = x - widget.getCenterX();
        double angle2 = Math.atan(b / c);
        if (c < 0) {
            angle2 = Math.PI + angle2;
        }

        a = (angle2 - angle1) * 180.0 / Math.PI;

        float result = (float) a;
        return result;
    }

    /**
     * Ratio of the current distance from the widget center to the distance at the last touch;
     * since downX and downY are rebaselined on each move, the factor is per step. For example, 50
     * px at the last event and 75 px now gives 1.5.
     */
    private float scaleRatio(float x, float y) {
        if (widget == null) {
            return 0.0f;
        }
        double a;
        double radius1 = Math.sqrt((downX - widget.getCenterX()) * (downX - widget.getCenterX())
                + (downY - widget.getCenterY()) * (downY - widget.getCenterY()));
        double radius2 = Math.sqrt((x - widget.getCenterX()) * (x - widget.getCenterX())
                + (y - widget.getCenterY()) * (y - widget.getCenterY()));
        a = radius2 / radius1;

        float result = (float) a;
        return result;
    }

    /**
     * Per-step pinch factor: the current finger distance over the distance at the last pinch
     * event; for example, 200 px growing to 220 px gives 1.1.
     */
    private float pinchScale(float x1, float y1, float x2, float y2) {
        double a;
        double radius1 = Math.sqrt((downX - downX2) * (downX - downX2)
                + (downY - downY2) * (downY - downY2));
        double radius2 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));

        a = radius2 / radius1;

        float result = (float) a;
        return result;
    }

    /**
     * Change in degrees of the direction from pointer 1 to pointer 0, using the same atan and
     * half-turn correction as angleTo.
     */
    private float pinchAngle(float x1, float y1, float x2, float y2) {
        double a;
        double b = downY - downY2;
        double c = downX - downX2;
        double angle1 = Math.atan(b / c);
        if (c < 0) {
            angle1 = Math.PI + angle1;
        }

        b = y1 - y2;
        c = x1 - x2;
        double angle2 = Math.atan(b / c);
        if (c < 0) {
            angle2 = Math.PI + angle2;
        }

        a = (angle2 - angle1) * 180.0 / Math.PI;

        float result = (float) a;
        return result;
    }

    /**
     * 设置边框.
     *
     * @param rect 要设置的边框参数
     */
    public void setBounds(RectF rect) {
        if (widget == null) {
            return;
        }
        // Stores the clip rect that clampToBounds reads, then rebuilds the corner arrays; with no
        // widget set the call is ignored.
        widget.setClipRect(rect);
        refreshPoints();
    }

    /**
     * 设置透明度.
     *
     * @param alpha 透明度参数
     */
    public void setAlpha(int alpha) {
        if (widget == null) {
            return;
        }
        widget.setAlpha(alpha);
    }

    public void fitToRect(RectF rect) {
        // Re-fits with the stored anchor and inside flag.
        fitToRectAligned(rect, anchorPosition, anchorInside);
    }

    /**
     * Handles two-pointer events. moving is cleared first so a one-finger drag in progress stops
     * translating once a second finger lands.
     */
    private boolean onMultiTouch(MotionEvent me) {
        if (widget == null) {
            return false;
        }
        moving = false;

        switch (me.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                LogUtils.log("CtrlTransWidget", "multi touch=action down");
                // Both pointers' positions become the baseline for the pan delta, pinchScale and
                // pinchAngle.
                downX = me.getX(0);
                downY = me.getY(0);
                downX2 = me.getX(1);
                downY2 = me.getY(1);

                break;

            case MotionEvent.ACTION_POINTER_UP:
                LogUtils.log("CtrlTransWidget", "multi touch=action up");
                // Limits are enforced only on lift, so the widget can go past them during the
                // pinch.
                clampScale();
                clampToBounds();
                mapIconPositions();
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.log("CtrlTransWidget", "multi touch=action move");
                float currentX1 = me.getX(0);
                float currentY1 = me.getY(0);
                float currentX2 = me.getX(1);
                float currentY2 = me.getY(1);

                // Pans by the average movement of both fingers, then scales and rotates by the
                // per-step pinch change.
                float centerDx1 = currentX1 - downX;
                float centerDx2 = currentX2 - downX2;
                float centerDx = (centerDx1 + centerDx2) / 2.0f;
                float centerDy1 = currentY1 - downY;
                float centerDy2 = currentY2 - downY2;
                float centerDy = (centerDy1 + centerDy2) / 2.0f;
                widget.translate(centerDx, centerDy);

                float s = pinchScale(currentX1, currentY1, currentX2, currentY2);
                widget.scale(s, s);

                float angle = pinchAngle(currentX1, currentY1, currentX2, currentY2);
                widget.rotate(angle);

                // Only the border follows during the pinch; the icons are repositioned on lift by
                // mapIconPositions.
                widget.getMatrix().mapPoints(drawPoints, basePoints);

                // Rebaselining makes each MOVE apply only the change since the previous event.
                downX = currentX1;
                downY = currentY1;
                downX2 = currentX2;
                downY2 = currentY2;
                break;
            default:
                break;
        }
        return true;
    }

    public void fitToRectAt(RectF rect, int anchor) {
        fitToRectAligned(rect, anchor, anchorInside);
    }

    /**
     * 根据提供的参数调整内部属性.
     *
     * @param rect 要配置的窗口大小(区域)
     * @param anchor 定位参数
     * @param aligned 对齐方式信息
     */
    public void fitToRectAligned(RectF rect, int anchor, boolean aligned) {
        if (rect == null || widget == null || !widget.isValid()) {
            return;
        }
        // bounds is set before anchorPoint runs because anchorPoint reads it.
        anchorPosition = anchor;
        anchorInside = aligned;
        bounds = rect;

        // Moves the widget center to the anchor point only the first time.
        if (needsCentering && widget.isValid()) {
            PointF p = anchorPoint(anchor, aligned);
            widget.translate(p.x - widget.getCenterX(), 
                    p.y - widget.getCenterY());
            needsCentering = false;
        }

        widget.getMatrix().mapPoints(drawPoints, basePoints);

        // Size limits come from the rect's half-diagonal. For example, a 1080 by 1920 rect has a
        // half-diagonal of about 1101.4, so maxRadius is 1101.4 and, without icons, minRadius is
        // 110.1; with icons, minRadius is the largest icon half-width.
        double radius = Math
                .sqrt(rect.width() * rect.width() + rect.height() * rect.height()) / 2.0;
        
        if (getHandleRadius() != 0) {
            minRadius = getHandleRadius();
        } else {
            minRadius = (float) (0.1 * radius);
        }

        maxRadius = (float) (1.0 * radius);
        mapIconPositions();
    }
    
    private boolean onSingleTouch(MotionEvent me) {
        if (widget == null) {
            return false;
        }
        
        boolean touched = false;

        switch (me.getAction()) {
            case MotionEvent.ACTION_DOWN:

                LogUtils.log("CtrlTransWidget", "single touch=action down");
                // The press point goes into both pairs: downX and downY are rebaselined on every
                // move, while downX2 and downY2 keep the press point for the tap check on release.
                downX = downX2 = me.getX();
                downY = downY2 = me.getY();
                borderWasShown = showBorder;

                // Icons take precedence over the body in the order scale, close, edit, flip, and
                // only the first hit starts a gesture; a press elsewhere leaves touched false.
                if (hitsScaleIcon(downX, downY) && scaleIcon != null) {
                    scaling = true;
                    touched = true;
                } else if (hitsCloseIcon(downX, downY) && closeIcon != null) {
                    editTapped = true;
                    touched = true;
                } else if (hitsEditIcon(downX, downY) && editIcon != null) {
                    closeTapped = true;
                    touched = true;
                } else if (hitsFlipIcon(downX, downY) && flipIcon != null) {
                    flipTapped = true;
                    touched = true;
                } else if (widget.contains(downX, downY)) { 
                    moving = true;
                    touched = true;
                } else {
                    Log.e("ggg", "mTouch=" + moving);
                }

                break;

            case MotionEvent.ACTION_MOVE:

                LogUtils.log("CtrlTransWidget", "single touch=action move");
                // A press that began on an icon ignores dragging; the outcome is decided on
                // release.
                if (editTapped || closeTapped || flipTapped) {
                    touched = true;
                    break;
                }

                float dx = me.getX() - downX;
                float dy = me.getY() - downY;
                
                Log.e("ggg", "mTouch=" + moving);

                // Moving translates by the step delta; scaling applies a ratio and an angle
                // measured from the widget center, so dragging the scale icon both resizes and
                // turns the widget.
                if (moving) {
                    widget.translate(dx, dy);
                    touched = true;
                    scaleIconX += dx;
                    scaleIconY += dy;
                } else if (scaling) {
                    scaleIconX += dx;
                    scaleIconY += dy;
                    float s = scaleRatio(me.getX(), me.getY());
                    widget.scale(s, s);
                    float angle = angleTo(me.getX(), me.getY());
                    widget.rotate(angle);
                    touched = true;
                }

                // The border and the icons are both remapped on every single-finger move.
                widget.getMatrix().mapPoints(drawPoints, basePoints);

                downX = me.getX();
                downY = me.getY();
                mapIconPositions();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                LogUtils.log("CtrlTransWidget", "single touch=action up or action cancel");

                // Total drag since the press, measured against downX2 and downY2.
                float distX = Math.abs(
                        me.getX() - downX2);
                float distY = Math.abs(
                        me.getY() - downY2);

                // onTap fires only for a press on the body that moved less than touchSlop on both
                // axes, and on a selectable widget only if its border was showing at the press.
                if (moving && distX < touchSlop && distY < touchSlop 
                        && listener != null 
                        && ((borderWasShown && selectable) || !selectable)) {
                    listener.onTap(this);
                }

                // The size and position limits are enforced once a drag or scale ends.
                if (moving || scaling) {
                    moving = false;
                    scaling = false;
                    clampScale();
                    clampToBounds();
                    mapIconPositions();
                    touched = true;
                }

                // check remove button click
                if (editTapped) {
                    editTapped = false;
                    // A press that began on the close icon and stayed within touchSlop calls
                    // onClose.
                    if (distX < touchSlop && distY < touchSlop && listener != null) {
                        listener.onClose(this);
                    }
                    touched = true;
                }

                // check edit button click
                if (closeTapped) {
                    closeTapped = false;
                    // A press that began on the edit icon and stayed within touchSlop calls
                    // onEdit.
                    if (distX < touchSlop && distY < touchSlop && listener != null) {
                        listener.onEdit(this);
                    }
                    touched = true;
                }
                
                // check flip button click
                if (flipTapped) {
                    flipTapped = false;
                    // flip(false, true) mirrors horizontally; unlike the other icons, it needs no
                    // listener.
                    if (distX < touchSlop && distY < touchSlop) {
                        widget.flip(false, true);
                    }
                    touched = true;
                }
                
                Log.e("ggg", "mTouch=" + moving);

                break;

            default:
                break;
        }

        return touched;
    }

    private PointF anchorPoint(int anchor, boolean insides) {
        if (widget == null) {
            return new PointF(0.0f, 0.0f);
        }

        // Target center for the anchor codes below, each shifted by a further padding when insides
        // is true; offset and padding are both 10 dp. The top and left cases add offset to the
        // widget's current center. The right and bottom cases subtract offset and the center from
        // bounds' width and height, not from its right and bottom edges.
        float x = 0.0f;
        float y = 0.0f;
        int offset = DensityUtil.dp2px(context, 10.0f);
        int padding = DensityUtil.dp2px(context, 10.0f);

        // 0 上, 1 左, 2 右, 3 下, 其他居中
        switch (anchor) {
            case 0:
                x = bounds.centerX();
                y = offset + widget.getCenterY();
                if (insides) {
                    y += padding;
                }
                break;
            case 1:
                x = offset + widget.getCenterX();
                y = bounds.centerY();
                if (insides) {
                    x += padding;
                }
                break;
            case 2:
                x = bounds.width() - offset - widget.getCenterX();
                y = bounds.centerY();
                if (insides) {
                    x -= padding;
                }
                break;
            case 3:
                x = bounds.centerX();
                y = bounds.height() - offset - widget.getCenterY();
                if (insides) {
                    y -= padding;
                }
                break;
            default:
                // The default, including anchor 4 set by init, centers on bounds; insides shifts
                // the point right and down by padding.
                x = bounds.centerX();
                y = bounds.centerY();
                if (insides) {
                    x += padding;
                    y += padding;
                }
                break;
        }
        return new PointF(x, y);
    }
    
    public void setTypeface(Typeface typeface) {
        if (widget == null) {
            return;
        }

        // A typeface change can alter the widget's size, so the corners are rebuilt before the
        // icons are remapped and the widget is clamped.
        widget.setTypeface(typeface);
        refreshPoints();
        mapIconPositions();
        clampToBounds();
    }

    void setText(String text) {
        // Requires a clip rect. Empty or null text with a listener closes the widget through
        // onClose and stops; without a listener the text is left unchanged and only the geometry
        // is refreshed.
        if (widget == null || widget.getClipRect() == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            if (listener != null) {
                listener.onClose(this);
                return;
            }
        } else {
            widget.setText(text);
        }
        refreshPoints();
        clampToBounds();
        mapIconPositions();
    }
    
    public BaseWidget getWidget() {
        return widget;
    }
    
    public void draw(Canvas canvas) {
        if (widget == null) {
            return;
        }

        // Draws the widget, then the border, then the icons, so the icons sit on top; the border
        // and icon coordinates are the cached mapped values and are not recomputed here.
        widget.draw(canvas);

        if (showBorder) {
            canvas.drawLines(drawPoints, borderPaint);
        }

        if (showIcons) {
            if (scaleIcon != null) {
                canvas.drawBitmap(scaleIcon, scaleIconX, scaleIconY, null);
            }

            if (closeIcon != null) {
                canvas.drawBitmap(closeIcon, closeIconX, closeIconY, null);
            }

            if (editIcon != null) {
                canvas.drawBitmap(editIcon, editIconX, editIconY, null);
            }
            
            if (flipIcon != null) {
                canvas.drawBitmap(flipIcon, flipIconX, flipIconY, null);
            }
        }

    }
    
    public boolean onTouchEvent(MotionEvent me) {
        boolean touched = false;
        // Routes by pointer count; events with three or more pointers are ignored and return
        // false. The result tells whether this widget used the event.
        switch (me.getPointerCount()) {
            case 1:
                touched = onSingleTouch(me);
                break;
            case 2:
                touched = onMultiTouch(me);
                break;
            default:
                break;
        }
        return touched;
    }
    
    public void setColor(int color) {
        this.color = color;
        // borderPaint must already exist, which init guarantees from the constructor.
        borderPaint.setColor(color);
    }
}

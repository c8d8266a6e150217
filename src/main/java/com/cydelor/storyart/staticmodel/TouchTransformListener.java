/*
 * Touch handler that moves, scales and rotates the view it is attached to by changing that view's
 * translation, scale, rotation and pivot. Each event goes first to gestureHelper, whose
 * ScaleRotateGesture callbacks handle two-finger scale and rotation, then to the optional
 * gestureDetector, then to the one-finger drag code in onTouch. Translation and pinch zoom are
 * also accumulated in transformMatrix and reported to TransformListener. Drag state (lastX, lastY,
 * activePointerId) and zoom state (touchMode, lastScale, totalScale) persist across events.
 */
package com.cydelor.storyart.staticmodel;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class TouchTransformListener implements View.OnTouchListener {
    /***************** 触碰变换设置 ******************/
    //是否处理单指拖动
    public boolean touchEnabled = true;
    //是否拥有旋转属性
    public boolean rotationEnabled = true;
    //是否具有缩放属性
    public boolean scaleEnabled = true;
    /**
     * A positive value turns on the edge checks in applyTranslate. A move is then refused along an
     * axis once less than this many pixels of the view stay visible. Zero or less turns the checks
     * off.
     */
    public float edgeThreshold = 0f;
    /**
     * Limits applied to the view's scale on every scale step of a two-finger gesture.
     */
    public float minScale = 0.5f;
    public float maxScale = 4.0f;
    /***************** 内部数据定义 ******************/
    Matrix transformMatrix;
    // 选中的触碰点id
    private int activePointerId = -1;
    // 记录最后手指按下时，x,y 的坐标
    private float lastX;
    /**
     * lastX and lastY hold the press point in view-local coordinates and are not advanced on move.
     * Once the view has shifted by a drag step, the finger maps back to that same local point, so
     * the offset from it is exactly the distance still to cover.
     */
    private float lastY;
    /**
     * Scratch rectangle shared by both edge checks, and each call overwrites it.
     */
    private Rect visibleRect = new Rect();

    /***************** 内部数据定义 ******************/
    private float pointerSpacing = 0f;//两手指间距离
    private float lastScale = 0f;//最后的缩放比例
    /**
     * Product of the zoom factors reported through notifyScale, used to stop reporting further
     * enlargement once it would reach 4.
     */
    private float totalScale = 1.0f;//总缩放比例
    private PointF midPoint = new PointF();//两手指中点位置

    final private int MODE_NONE = 0;
    final private int MODE_DRAG = 2;
    final private int MODE_ZOOM = 1;
    /**
     * Becomes DRAG on a press and ZOOM once handleZoom finds two pointers more than 5 px apart.
     * Returns to NONE when any finger lifts or the gesture is cancelled.
     */
    private int touchMode = MODE_NONE;
    private TransformListener listener;


    public TouchTransformListener() {
        transformMatrix = new Matrix();
        // 支持缩放，旋转
        gestureHelper = new GestureHelper(new ScaleRotateGesture());
    }

    private GestureHelper gestureHelper;
    /**
     * Optional extra detector that sees every event after gestureHelper, even when touchEnabled is
     * false.
     */
    public GestureDetector gestureDetector;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // gestureHelper always sees the event first, so scaling and rotation still work when
        // touchEnabled is false.
        gestureHelper.handleTouch(v, event);

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }

        // Returning true here still consumes the event, while skipping all drag handling.
        if (!touchEnabled) {
            return true;
        }
        int action = event.getAction();
        int pointerCount = event.getPointerCount();
        // Equals getActionMasked(), since the masked bits are already a subset of action.
        int maskedAction = event.getActionMasked() & action;
        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                touchMode = MODE_DRAG;
                activePointerId = event.getPointerId(0);
                if (listener != null) {
                    listener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = event.findPointerIndex(activePointerId);
                // findPointerIndex returns -1 when the tracked finger is not in this event, for
                // example after a cancel has set activePointerId to -1, and then no drag happens.
                if (pointerIndex != -1) {
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // Dragging pauses while gestureHelper reports a gesture in progress, so a
                    // two-finger gesture does not also pan the view.
                    if (!gestureHelper.isBusy()) {
                        applyTranslate(v, dx, dy, true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = -1;
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                touchMode = MODE_NONE;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // This is the index of the lifted finger. If it was the tracked finger, tracking
                // moves to index 1 when index 0 lifted and to index 0 otherwise. The press point
                // resets to that finger so the next move does not jump.
                int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
                        MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                    activePointerId = event.getPointerId(newPointerIndex);
                }
                touchMode = MODE_NONE;
                break;
        }
        // Because every event is consumed, the view's own onTouchEvent and click handling never
        // run while this listener is attached.
        return true;
    }

    /**
     * Distance between the first two pointers. Points (0,0) and (3,4) give 5, which is not above
     * the 5 px zoom threshold. If the second pointer is missing, the exception is caught and 0 is
     * returned.
     */
    private float spacing(MotionEvent event) {
        try {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(Math.abs(x * x) + Math.abs(y * y));
        } catch (Exception e) {
            return 0f;
        }
    }

    private void midpoint(PointF point, MotionEvent event) {
        point.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
    }

    /**
     * Changes the pivot without moving the view on screen. The local origin is mapped through the
     * view matrix before and after the change, and the difference is subtracted from the
     * translation. With scale 2, moving pivot x from 0 to 100 shifts the origin by 100 - 2 × 100 =
     * -100, so translationX grows by 100.
     */
    private void movePivot(View v, float pivotX, float pivotY, boolean notify) {
        if (v.getPivotX() == pivotX && v.getPivotY() == pivotY) {
            return;
        }
        float[] startPoints = new float[]{0, 0};
        v.getMatrix().mapPoints(startPoints);
        // 计算出移动后的pivot点的值
        v.setPivotX(pivotX);
        v.setPivotY(pivotY);
        float[] endPoints = new float[]{0, 0};
        v.getMatrix().mapPoints(endPoints);
        float dx = endPoints[0] - startPoints[0];
        float dy = endPoints[1] - startPoints[1];
        v.setTranslationX(v.getTranslationX() - dx);
        v.setTranslationY(v.getTranslationY() - dy);
        // 由于移动了pivot中心点，transformMatrix 需要更新
        if (notify) {
            notifyTranslate(-dx, -dy);
        }
    }

    /**
     * Pivot captured from gestureHelper when a two-finger gesture begins and kept for all of that
     * gesture's scale steps.
     */
    private float lastPivotX;
    private float lastPivotY;

    private class ScaleRotateGesture extends GestureHelper.GestureHelperListener {
        /**
         * Finger vector saved at gesture start. Each step's rotation is measured from this vector.
         */
        private Vector2D lastVector = new Vector2D();

        @Override
        public boolean onScale(View v, GestureHelper gestureHelper, MotionEvent event) {
            TransformParams params = new TransformParams();
            params.scale = scaleEnabled ? gestureHelper.getScaleFactor() : 1.0f;
            params.rotation = rotationEnabled ? Vector2D.angleBetween(lastVector, gestureHelper.getVector()) : 0.0f;
            params.translateX = 0.0f;
            params.translateY = 0.0f;
            params.pivotX = lastPivotX;
            params.pivotY = lastPivotY;
            params.minScaleValue = minScale;
            params.maxScaleValue = maxScale;
            applyScaleRotate(v, params, event);
            return false;
        }

        @Override
        public boolean onBegin(View v, GestureHelper gestureHelper) {
            lastPivotX = gestureHelper.getPivotX();
            lastPivotY = gestureHelper.getPivotY();
            lastVector.set(gestureHelper.getVector());
            return true;
        }

        @Override
        public void onEnd(View v, GestureHelper gestureHelper) {
            super.onEnd(v, gestureHelper);
        }
    }

    private class TransformParams {
        /**
         * 上次重心的中心点
         */
        public float pivotX;
        public float pivotY;
        /**
         * 平移量
         */
        public float translateX;
        public float translateY;
        /**
         * 缩放因子
         */
        public float scale;
        /**
         * 当前角度和上次角度相差的度数
         */
        public float rotation;
        /**
         * 最小的缩放比例
         */
        public float minScaleValue;
        /**
         * 最大的缩放比例
         */
        public float maxScaleValue;
    }

    /**
     * The pivot is moved to the gesture centre before scaling so the view grows around the
     * fingers. The zoom is reported as the ratio of the new scale to the previous one: scaleX 1.0
     * with factor 1.25 gives 1.25, and with lastScale 1.0 handleZoom receives 1.25. On the very
     * first step lastScale is still 0, so it is set to the new scale and, within the limits, the
     * ratio is 1.
     */
    private void applyScaleRotate(View v, TransformParams params, MotionEvent event) {
        float scale = v.getScaleX() * params.scale;
        if (lastScale <= 0.0f) {
            lastScale = scale;
        }
        // Clamped to [minScale, maxScale]. At a limit, successive steps give a ratio of 1, so the
        // reported zoom stops changing.
        scale = Math.max(params.minScaleValue, Math.min(params.maxScaleValue, scale));

        movePivot(v, params.pivotX, params.pivotY, false);
        applyTranslate(v, params.translateX, params.translateY, false);

        v.setScaleX(scale);
        v.setScaleY(scale);

        handleZoom(event, false, scale / lastScale);

        lastScale = scale;
        // The step's rotation is added to the current angle and wrapped once into -180..180.
        v.setRotation(normalizeAngle(v.getRotation() + params.rotation));
    }

    /**
     * Enters zoom mode the first time the two pointers are more than 5 px apart. Later calls
     * measure again and report the ratio as a pre-scale about the fingers' midpoint. For example,
     * totalScale 3.5 with ratio 1.2 would reach 4.2, so the ratio becomes 1 and totalScale stays
     * 3.5. Because the mode resets to NONE when a finger lifts, each new pinch re-enters through
     * the spacing check.
     */
    private void handleZoom(MotionEvent event, boolean ispngtext, float scale) {
        if (touchMode != MODE_ZOOM) {
            pointerSpacing = spacing(event);
            if (pointerSpacing > 5f) {
                touchMode = MODE_ZOOM;
            }
        }

        if (ispngtext || touchMode != MODE_ZOOM) {
            return;
        }
        float newDist = spacing(event);
        if (newDist > 5f) {
            midpoint(midPoint, event);
            pointerSpacing = newDist;
            // 总缩放比例达到上限时不再放大
            if (totalScale * scale >= 4) {
                scale = 1;
            }
            totalScale = totalScale * scale;
            notifyScale(scale, midPoint.x, midPoint.y);
        }
    }

    /**
     * Converts a drag step from view-local to parent coordinates with mapVectors, which applies
     * the view's scale and rotation but not its translation. At scale 2 a 10 px local step moves
     * the view 20 px, and at 90° rotation (10, 0) becomes (0, 10). With edge checks on, each axis
     * is blocked on its own, a blocked axis is reported as 0, and onEdgeReached fires after every
     * step.
     */
    private void applyTranslate(View v, float dx, float dy, boolean notify) {
        // 由于view的旋转，导致上下左右会变化，因此需要动态适应
        float[] points = new float[]{dx, dy};
        v.getMatrix().mapVectors(points);  //把目标物的矢量与矩阵相乘，得到的结果存储在指定的数组中
        if (edgeThreshold <= 0.0f) {
            v.setTranslationX(v.getTranslationX() + points[0]);
            v.setTranslationY(v.getTranslationY() + points[1]);
            if (notify) {
                notifyTranslate(points[0], points[1]);
            }
        } else {
            boolean atEdge = false;
            if (!isAtHorizontalEdge(v, points[0])) {
                v.setTranslationX(v.getTranslationX() + points[0]);
                dx = points[0];
            } else {
                dx = 0;
                atEdge = true;
            }
            if (!isAtVerticalEdge(v, points[1])) {
                v.setTranslationY(v.getTranslationY() + points[1]);
                dy = points[1];
            } else {
                dy = 0;
                atEdge = true;
            }
            if (notify) {
                notifyTranslate(dx, dy);
            }
            if (listener != null) {
                listener.onEdgeReached(atEdge);
            }
        }
    }

    /**
     * postTranslate adds the move in the matrix's outer coordinates, after any earlier scale. The
     * listener receives this same Matrix object each time, not a copy.
     */
    private void notifyTranslate(float dx, float dy) {
        transformMatrix.postTranslate(dx, dy);
        if (listener != null) {
            listener.onMatrixChanged(transformMatrix);
        }
    }

    /**
     * preScale applies the zoom before the existing transform, about a midpoint given in
     * view-local coordinates.
     */
    private void notifyScale(float scale, float px, float py) {
        transformMatrix.preScale(scale, scale, px, py);
        if (listener != null) {
            listener.onMatrixChanged(transformMatrix);
        }
    }

    // 判断水平边界位置
    private boolean isAtHorizontalEdge(View v, float dx) {
        // 使用 view 可见矩形判断边界
        if (!v.getLocalVisibleRect(visibleRect)) {
            // A view with no visible part, or with no parent, counts as being at the edge and
            // cannot move.
            return true;
        }
        // 父视图有旋转时不限制
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent == null) {
            return true;
        }
        // A rotated parent disables the check.
        if (parent.getRotation() != 0) {
            return false;
        }
        // Moving right stops once the visible part's right edge is below the threshold. Moving
        // left stops only when the view is clipped on the left and less than the threshold is
        // visible: with threshold 50, a visible span from 30 to 70 is 40 wide, so a left move is
        // refused. A zero step is never blocked.
        if (dx > 0) { // 右移
            if (visibleRect.right < edgeThreshold) {
                return true;
            }
        } else if (dx < 0) { // 左移
            if (visibleRect.left > 0) {
                if (visibleRect.right - visibleRect.left < edgeThreshold) {
                    return true;
                }
            }
        }
        return false;
    }

    // 判断垂直边界位置
    private boolean isAtVerticalEdge(View v, float dy) {
        // Follows the same rules as the horizontal check, using top and bottom.
        if (!v.getLocalVisibleRect(visibleRect)) {
            return true;
        }
        ViewGroup parent = (ViewGroup) v.getParent();
        if (parent == null) {
            return true;
        }
        if (parent.getRotation() != 0) {
            return false;
        }
        if (dy > 0) {
            if (visibleRect.bottom < edgeThreshold) {
                return true;
            }
        } else if (dy < 0) {
            if (visibleRect.top > 0) {
                if (visibleRect.bottom - visibleRect.top < edgeThreshold) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setTransformListener(TransformListener evt) {
        listener = evt;
    }
    /**
     * onTouchStart fires on each press while dragging is enabled, and onMatrixChanged after each
     * reported move or zoom. onEdgeReached fires only when edgeThreshold is positive.
     */
    public interface TransformListener {
        void onTouchStart();

        void onMatrixChanged(Matrix matrix);
        /**
         * 移动时通知是否到达边缘
         *
         * @param end true：当到达边缘时
         */
        void onEdgeReached(boolean end);
    }

    /**
     * 计算的角度范围： -180 <= x <= 180
     */
    private static float normalizeAngle(float degree) {
        // Wraps by 360 once: 190 becomes -170 and -200 becomes 160.
        if (degree > 180) {
            degree = degree - 360;
        } else if (degree < -180) {
            degree = degree + 360;
        }
        return degree;
    }
}

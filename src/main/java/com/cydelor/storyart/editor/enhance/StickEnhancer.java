/*
 * Manages the handles around the element being edited and turns drags on them into changes to that
 * element. The constructor adds a BorderEnhance, and setSize, mapMenus and transform keep every
 * handle's points in step with the element's matrix. selectAt picks the first handle under a
 * touch. onTouchMove then dispatches on that handle's type to rotation, uniform scaling,
 * horizontal stretching or edge scaling, and each of these remaps the handles afterwards. Rotation
 * accumulates in degrees and feeds both rotation snapping and the angle at which edge handles are
 * drawn.
 */
package com.cydelor.storyart.editor.enhance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.storyart.adsorption.AlignmentSnapHelper;
import com.cydelor.storyart.common.toast.LogUtil2;
import com.cydelor.storyart.editor.element.BaseElement;

import java.util.ArrayList;
import java.util.List;

public class StickEnhancer {
    private Context context;
    private List<EnhanceMenu> menus;
    /**
     * Scale passed to each handle's draw. When zoom exceeds it, it is divided by zoom for one
     * frame, and every draw resets it to 1 at the end.
     */
    private float drawScale;
    private EnhanceMenu selected;
    private AlignmentSnapHelper adsorber;
    private StickEnhanceListener listener;
    private boolean showAll;
    private boolean showSelected;
    /**
     * Accumulated element rotation in degrees. rotationVertical and rotationHorizontal each gain
     * 180 whenever an edge drag flips the element on that axis.
     */
    private double rotation;
    private double rotationHorizontal;
    private double rotationVertical;
    private float zoom;
    private int padding;

    public StickEnhancer(Context context, int type) {
        rotation = 0.0;
        rotationHorizontal = 0.0;
        rotationVertical = 0.0;
        padding = 0;
        showAll = false;
        showSelected = false;
        menus = new ArrayList<>();
        selected = null;
        drawScale = 1.0F;
        zoom = 1.0F;
        this.adsorber = null;
        this.context = context;
        padding = DensityUtil.dpToPx(context, 10f);
        menus.add(new BorderEnhance(type));
    }

    public void setListener(StickEnhanceListener listener) {
        this.listener = listener;
    }

    public void mapMenus(Matrix matrix) {
        if (this.menus != null && this.menus.size() != 0) {
            for (EnhanceMenu menu : this.menus) {
                menu.mapPoints(matrix);
            }
        }
    }


    /**
     * Reports to the listener only when the selected handle is scalable; rotatable or absent
     * selections produce no callback.
     */
    public void notifySelection() {
        if (selected != null && isScalable()) {
            notifyListener(selected.getType());
        }
    }

    public boolean isScalable() {
        if (selected == null) {
            return false;
        }

        return selected.getType() == 4
                || selected.getType() == 5
                || selected.getType() == 6
                || selected.getType() == 9;
    }

    public boolean isRotatable() {
        if (selected == null) {
            return false;
        }
        return selected.getType() == 3
                || selected.getType() == 2
                || selected.getType() == 8
                || selected.getType() == 7;
    }

    public void clearSelection() {
        selected = null;
    }

    private void notifyListener(int type) {
        if (listener != null) {
            listener.onTypeSelected(type);
        }
    }

    /**
     * The copy shares this instance's menu list instead of copying it, so a menu added to either
     * one appears in both. The border its constructor creates is discarded, zoom starts at 1, and
     * padding is recomputed from the context.
     */
    @Override
    protected StickEnhancer clone() {
        StickEnhancer enhancer = new StickEnhancer(context, 0);
        enhancer.setAdsorber(adsorber);
        enhancer.showAll = showAll;
        enhancer.showSelected = showSelected;
        enhancer.menus = menus;
        enhancer.rotation = rotation;
        enhancer.rotationVertical = rotationVertical;
        enhancer.rotationHorizontal = rotationHorizontal;
        enhancer.drawScale = drawScale;
        return enhancer;
    }

    /**
     * @param downPoint  点下位置
     * @param movePoint  移动后位置
     * @param edit       当前可编辑的element
     * @param edgeThresh 边距阈值
     * @param minWidth   最小宽度
     */
    private void applyScale(
            PointF downPoint, PointF movePoint, BaseElement edit, float edgeThresh, float minWidth) {
        // The scale is the ratio of the down point's distance from the mapped center to the move
        // point's distance; for example, 100 and 50 give 2.
        float halfWidth = selected.getMappedHalf()[0];
        float hafHeight = selected.getMappedHalf()[1];

        double dis =
                Math.sqrt(
                        (movePoint.x - halfWidth) * (movePoint.x - halfWidth)
                                + (movePoint.y - hafHeight) * (movePoint.y - hafHeight));
        double cur =
                Math.sqrt(
                        (downPoint.x - halfWidth) * (downPoint.x - halfWidth)
                                + (downPoint.y - hafHeight) * (downPoint.y - hafHeight));

        float scale = (float) (cur / dis);
        edit.scale(scale, scale);
    }

    public void setSize(float w, float h) {
        if (this.menus != null && this.menus.size() != 0) {
            for (EnhanceMenu menu : this.menus) {
                menu.setSize(w, h);
            }
        }
    }

    /**
     * Clears any earlier selection first, then tests menus in list order so the first hit wins
     * where hit areas overlap.
     */
    public boolean selectAt(float x, float y) {
        selected = null;

        if (menus == null || menus.size() == 0) {
            return false;
        }

        for (EnhanceMenu menu : menus) {
            if (menu.hitTest(x, y, zoom, padding)) {
                selected = menu;
                return true;
            }
        }
        return false;
    }

    private void moveHorizontal(
            PointF downPoint, PointF curPoint, BaseElement edit, float edgeThresh, float minWidth) {
        // Example: halfWidth 100, down x 200 and current x 150 give cur 100, dis 50 and scale 2.
        // Nothing happens when twice the down offset is above edgeThresh or below minWidth.
        float halfWidth = selected.getMappedHalf()[0];
        float dis = curPoint.x - halfWidth;
        float cur = downPoint.x - halfWidth;

        float scale = (float) (cur / dis);

        if (Math.abs(cur) * 2 > edgeThresh || Math.abs(cur) * 2 < minWidth) {
            return;
        }

        // Undoing the rotation before scaling and restoring it afterwards makes the stretch act
        // along the element's own horizontal axis.
        edit.rotate((float) -rotation);
        edit.scale(scale, 1.0f);
        edit.rotate((float) rotation);
    }

    /**
     * A null list is replaced by a new list holding only a border of textType, and the passed menu
     * is not added. Otherwise a menu equal by type and anchor to one already present is logged and
     * skipped.
     */
    public void addMenu(EnhanceMenu menu, int textType) {
        if (menus == null) {
            menus = new ArrayList<>();
            menus.add(new BorderEnhance(textType));

        } else {
            if (!menus.contains(menu)) {
                menus.add(menu);
            } else {
                LogUtil2.logError(
                        "StickEnhance", "EnhanceMenu : " + menu.toString() + " has been added");
            }
        }
    }

    private void applyScaleGesture(
            PointF downPoint, PointF curPoint, BaseElement editable, float edgeThresh, float minWidth) {
        // Only a type 2 handle gets this combined scale and rotation; the rotation step needs the
        // adsorber to be set.
        if (selected != null && selected.getType() == 2) {
            applyScale(downPoint, curPoint, editable, edgeThresh, minWidth);
            applyRotation(downPoint, curPoint, editable);
            mapMenus(editable.getMatrix());
        }
    }

    public void setDisplayMode(boolean all, boolean selected) {
        showAll = all;
        showSelected = selected;

        if (showAll) {
            if (listener != null) {
                listener.onDisplayChanged();
            }
        }
    }

    public int getPadding() {
        return padding;
    }

    public void transform(Matrix matrix) {
        mapMenus(matrix);

        if (this.menus != null && this.menus.size() != 0) {
            for (EnhanceMenu menu : this.menus) {
                menu.mapPointsScaled(matrix, zoom);
            }
        }
    }

    public void draw(Canvas canvas) {
        if (menus == null || menus.size() == 0) {
            return;
        }

        // Example: zoom 2 with drawScale 1 draws this frame at 0.5.
        if (this.zoom > this.drawScale) {
            this.drawScale /= this.zoom;
        }

        // When showing all handles, type 3 edge handles are drawn turned by the element rotation
        // plus the flip angle of their axis, and every other handle is drawn unrotated. Locations
        // are compared by reference, so only the shared constants match.
        if (this.showAll) {
            double rotation = 0.0;
            for (EnhanceMenu menu : this.menus) {
                if (menu.getType() == 3) {
                    if (menu.getLocation() == Location.TOP_MID
                            || menu.getLocation() == Location.BOTTOM_MID) {
                        rotation = this.rotation + rotationVertical;
                    }
                    if (menu.getLocation() == Location.LEFT_MID
                            || menu.getLocation() == Location.RIGHT_MID) {
                        rotation = this.rotation + rotationHorizontal;
                    }
                } else {
                    rotation = 0.0;
                }
                menu.draw(canvas, this.drawScale, rotation);
            }
        } else {
            // When only the selection is shown, just the first type 1 menu, such as the
            // BorderEnhance, is drawn.
            if (this.showSelected) {
                for (EnhanceMenu menu : this.menus) {
                    if (menu.getType() == 1) {
                        menu.draw(canvas, this.drawScale, 0.0);
                        break;
                    }
                }
            }
        }

        this.drawScale = 1.0F;
    }

    public void onTouchMove(
            PointF lastPoint,
            PointF curPoint,
            BaseElement editable,
            float edgeThreshold,
            float minWidth) {
        if (menus == null || menus.size() == 0) {
            return;
        }

        if (selected == null) {
            return;
        }

        // Types not listed are ignored. lastPoint serves as the down point for every handler.
        switch (selected.getType()) {
            case 8:
                applyRotation(lastPoint, curPoint, editable);
                mapMenus(editable.getMatrix());
                break;
            case 2:
                applyScaleGesture(lastPoint, curPoint, editable, edgeThreshold, minWidth);
                break;
            case 7:
                moveHorizontal(lastPoint, curPoint, editable, edgeThreshold, minWidth);
                mapMenus(editable.getMatrix());
                break;
            case 3:
                transformMatrix(
                        lastPoint, curPoint, editable.getMatrix(), edgeThreshold, minWidth);
                break;
        }
    }

    /**
     * 设置旋转角
     * @param downPoint 笔落下点
     * @param movePoint 最新笔所在点坐标
     * @param editable  编辑的element
     */
    private void applyRotation(PointF downPoint, PointF movePoint, BaseElement editable) {
        // Each point's angle around the mapped center comes from atan of dy/dx, with pi added when
        // dx is negative to cover the left half-plane. Example: a down point at relative (10, 0)
        // gives 0, and a move point at (0, 10) gives atan of +infinity, which is pi/2. The
        // difference is -pi/2, or -90 degrees.
        EnhanceMenu menu = this.selected;
        double posY = (double) (movePoint.y - menu.getMappedHalf()[1]);
        double cur = (double) (movePoint.x - this.selected.getMappedHalf()[0]);
        posY /= cur;
        double atan = Math.atan(posY);
        posY = atan;
        if ((double) (movePoint.x - this.selected.getMappedHalf()[0]) < 0.0) {
            posY = atan + Math.PI;
        }

        cur = (double) (downPoint.y - this.selected.getMappedHalf()[1]);
        double target = (double) (downPoint.x - this.selected.getMappedHalf()[0]);
        cur /= target;
        target = Math.atan(cur);
        cur = target;
        if ((double) (downPoint.x - this.selected.getMappedHalf()[0]) < 0.0) {
            cur = target + Math.PI;
        }

        cur -= posY;
        // radians to degrees
        float degrees = (float) (cur * 180.0 / Math.PI);
        // The adsorber, which must have been set through setAdsorber, snaps the raw angle against
        // the current rotation. The snapped value is both added to the rotation and applied to the
        // element.
        float angle = this.adsorber.snapRotation((float) this.rotation, degrees);
        this.addRotation((double) angle);
        editable.rotate(angle);
        this.mapMenus(editable.getMatrix());
    }

    /**
     * Changes and returns the matrix it is given. The touch points are mapped into element space,
     * the matrix is unrotated so the handle and the points are remapped in an axis-aligned frame,
     * and then the scale is applied about the mapped opposite point before the rotation is
     * restored. A selection other than type 3 returns the matrix unchanged.
     */
    public Matrix transformMatrix(PointF startPoint, PointF currentPoint, Matrix matrix, float edgeThreshold, float minWidth) {
        if (this.selected != null && this.selected.getType() == 3) {
            float[] points = new float[]{startPoint.x, startPoint.y, currentPoint.x, currentPoint.y};
            float[] pts = new float[4];
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            inverse.mapPoints(pts, points);
            matrix.postRotate((float) (-this.rotation));
            this.selected.mapPoints(matrix);
            matrix.mapPoints(points, pts);
            Location.Anchor adjL = this.selected.getLocation();
            PointF adjL2 = new PointF(points[0], points[1]);
            PointF adjL3 = new PointF(points[2], points[3]);
            float[] center = this.selected.getMappedOffset();
            float[] scale = this.computeScale(adjL, adjL2, adjL3, center, edgeThreshold, minWidth);
            // A negative factor means the drag crossed the pivot. Only one factor can be negative,
            // because computeScale leaves the other at 1.
            if (scale[1] < 0.0F) {
                this.rotationVertical += 180.0;
            } else if (scale[0] < 0.0F) {
                this.rotationHorizontal += 180.0;
            }

            matrix.postScale(scale[0], scale[1], center[0], center[1]);
            matrix.postRotate((float) this.rotation);
            this.mapMenus(matrix);
            return matrix;
        }
        return matrix;
    }

    private float[] computeScale(
            Location.Anchor l, PointF downPoint, PointF movePoint, float[] center, float edgeThreshold, float minWidth) {
        // Top and bottom handles scale only y, left and right handles scale only x, and any other
        // anchor gets 1, 1. Example for a top handle with center y 0: down y 100 and move y 50
        // give scaleY 2.
        if (!l.equals(Location.BOTTOM_MID) && !l.equals(Location.TOP_MID)) {
            if (!l.equals(Location.LEFT_MID) && !l.equals(Location.RIGHT_MID)) {
                return new float[]{1.0F, 1.0F};
            } else {
                float scaleX = (downPoint.x - center[0]) / (movePoint.x - center[0]);
                return new float[]{scaleX, 1.0F};
            }
        } else {
            float scaleY = (downPoint.y - center[1]) / (movePoint.y - center[1]);
            return new float[]{1.0F, scaleY};
        }
    }

    /**
     * Wraps by one turn per call; for example, 350 plus 20 becomes 10, and -350 minus 20 becomes
     * -10.
     */
    public void addRotation(double r) {
        rotation += r;
        if (rotation > 360.0) {
            rotation -= 360.0;
        }
        if (rotation < -360.0) {
            rotation += 360.0;
        }
    }

    public double getRotation() {
        return rotation;
    }

    public void setAdsorber(AlignmentSnapHelper adsorber) {
        this.adsorber = adsorber;
    }

    /**
     * Anchor constants. Anchor.equals compares fractions, so addMenu and computeScale treat any
     * anchor with the same fractions alike, while draw compares references.
     */
    public interface Location {
        StickEnhancer.Location.Anchor CENTER = new StickEnhancer.Location.Anchor(0.5F, 0.5F);
        StickEnhancer.Location.Anchor LEFT_MID = new StickEnhancer.Location.Anchor(0.0F, 0.5F);
        StickEnhancer.Location.Anchor TOP_MID = new StickEnhancer.Location.Anchor(0.5F, 0.0F);
        StickEnhancer.Location.Anchor RIGHT_MID = new StickEnhancer.Location.Anchor(1.0F, 0.5F);
        StickEnhancer.Location.Anchor BOTTOM_MID = new StickEnhancer.Location.Anchor(0.5F, 1.0F);
        StickEnhancer.Location.Anchor TOP_LEFT = new StickEnhancer.Location.Anchor(0.0F, 0.0F);
        StickEnhancer.Location.Anchor TOP_RIGHT = new StickEnhancer.Location.Anchor(1.0F, 0.0F);
        StickEnhancer.Location.Anchor BOTTOM_RIGHT = new StickEnhancer.Location.Anchor(1.0F, 1.0F);
        StickEnhancer.Location.Anchor BOTTOM_LEFT = new StickEnhancer.Location.Anchor(0.0F, 1.0F);

        /** Position given as fractions of the element's width and height. */
        public static final class Anchor {
            public final float fracX;
            public final float fracY;

            @Override
            public boolean equals(Object other) {
                return other instanceof StickEnhancer.Location.Anchor && ((StickEnhancer.Location.Anchor) other).fracX == this.fracX && ((StickEnhancer.Location.Anchor) other).fracY == this.fracY;
            }

            @Override
            public String toString() {
                return "StickEnhance.Location.L {x = " + this.fracX + "; y = " + this.fracY + "}";
            }

            private Anchor(float fracX, float fracY) {
                this.fracX = fracX;
                this.fracY = fracY;
            }
        }
    }

    /**
     * onTypeSelected fires from notifySelection, and onDisplayChanged fires when setDisplayMode
     * turns on showing all handles.
     */
    public interface StickEnhanceListener {
        void onTypeSelected(int type);

        void onDisplayChanged();
    }
}

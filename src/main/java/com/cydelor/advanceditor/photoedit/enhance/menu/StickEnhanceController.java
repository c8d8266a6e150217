/*
 * Tracks the handle menus around a sticker and turns touch drags on a selected menu into edits of
 * the sticker's Matrix. A caller sets the box size with setMenuSize and keeps menus placed with
 * applyMatrix or mapMenus after each matrix change. It then picks a menu with selectAt and passes
 * each drag to applyTransform, which rotates and scales for type 2 or mirrors along an edge for
 * type 3. The running rotation and the per-axis flip offsets live here and carry across drags,
 * while selectAt and clearSelection reset the selection. The listener hears only about corner
 * menus of types 4 to 6.
 */
package com.cydelor.advanceditor.photoedit.enhance.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.cydelor.advanceditor.editbase.network.DebugLog;
import com.cydelor.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StickEnhanceController {

    /**
     * Kept so that clone can build a new controller for the same context.
     */
    private Context context;
    private double rotation = 0f; // 贴纸的旋转角，顺时针为正向
    private double flipXOffset = 0f; // x轴的旋转角偏移量
    private double flipYOffset = 0f; // y轴的旋转角偏移量
    /**
     * Extra margin in pixels added around each icon during hit tests.
     */
    private int touchSlop = 0;
    private boolean mirrorX = false; //  水平翻转标志
    private boolean mirrorY = false; //  垂直翻转标志
    /**
     * Menus in hit-test priority order; the constructor seeds this list with a frame menu.
     */
    private List<EnhanceMenu> enhanceMenus = new ArrayList<>();
    private EnhanceMenu selectedMenu = null; // 被选中的菜单
    private float scaleX = 1.0f; //x轴的缩放
    /**
     * Divides icon sizes when icons are placed and multiplies icon positions in hit tests; it is
     * set through setScale.
     */
    private float scale = 1.0f; // 贴纸的缩放

    private TypeListener listener;

    public StickEnhanceController(Context context) {
        this.context = context;
        // The slop is a 10 dp value converted to pixels by the density helper.
        touchSlop = DensityUtil.dpToPx(context, 10.0f);
        enhanceMenus.add(new FrameEnhanceMenu());
    }

    public void setTypeListener(TypeListener listener) {
        this.listener = listener;
    }

    /**
     * Re-maps every menu's stored points through the given matrix; an empty list leaves nothing to
     * do.
     */
    public void mapMenus(Matrix matrix) {
        if (enhanceMenus == null || enhanceMenus.size() == 0)
            return;
        for (EnhanceMenu em : enhanceMenus) {
            em.mapPoints(matrix);
        }
    }

    /**
     * Reports the selected type only when a corner menu (type 4, 5 or 6) is selected.
     */
    public void notifySelectedType() {
        if (selectedMenu == null || !isCornerSelected()) {
            return;
        }
        notifyListener(selectedMenu.getType());
    }

    public boolean isCornerSelected() {
        if (selectedMenu == null) {
            return false;
        }
        return selectedMenu.getType() == 4 || selectedMenu.getType() == 5
                || selectedMenu.getType() == 6;
    }

    public boolean isRotateOrFlipSelected() {
        if (selectedMenu == null) {
            return false;
        }
        // Type 2 is the rotate-and-scale handle and type 3 the flip handle, matching the cases in
        // applyTransform.
        return selectedMenu.getType() == 3 || selectedMenu.getType() == 2;
    }

    public void clearSelection() {
        selectedMenu = null;
    }

    private void notifyListener(int emptyEnd) {
        if (listener != null) {
            listener.onTypeChanged(emptyEnd);
        }
    }

    @Override
    protected StickEnhanceController clone() {
        StickEnhanceController controller = new StickEnhanceController(context);
        controller.mirrorX = this.mirrorX;
        controller.mirrorY = this.mirrorY;
        controller.enhanceMenus = this.enhanceMenus;
        controller.rotation = this.rotation;
        controller.flipYOffset = this.flipYOffset;
        controller.flipXOffset = this.flipXOffset;
        controller.scaleX = this.scaleX;
        return controller;
    }

    /**
     * Treats the mapped half size as the sticker's center. The scale comes from the ratio of the
     * two touch points' distances to that center and the rotation from the difference of their
     * angles. It does nothing unless a type 2 menu is selected.
     */
    private Matrix rotateAndScale(PointF start, PointF last, Matrix matrix, float width, float height) {
        if (selectedMenu == null || selectedMenu.getType() != 2)
            return matrix;
        float[] halfSize = selectedMenu.getMappedHalfSize(); // 变换后的宽高一半，作为旋转缩放中心
        double angleBeta;
        // Distance of last from the center, used as the divisor so that deltaScale is
        // |start−center| / |last−center|; for example 100 / 50 gives 2.
        angleBeta = Math.sqrt((last.x - halfSize[0]) * (last.x - halfSize[0]) +
                (last.y - halfSize[1]) * (last.y - halfSize[1]));
        float deltaScale = (float) (Math.sqrt((start.x - halfSize[0]) * (start.x - halfSize[0]) +
                (start.y - halfSize[1]) * (start.y - halfSize[1])) / angleBeta);

        double angleA = 0.0;
        double angleB = 0.0;
        float deltaDegree;

        // atan covers only −90° to 90°, so points left of the center get π added to land in the
        // correct half of the circle. A vertical line gives ±Infinity, which atan turns into ±90°.
        angleA = Math.atan((double) (last.y - halfSize[1]) / (last.x - halfSize[0]));

        if ((last.x - halfSize[0]) < 0) {
            angleA += Math.PI;
        }


        angleB = Math.atan((double) (start.y - halfSize[1]) / (start.x - halfSize[0]));
        if ((start.x - halfSize[0]) < 0) {
            angleB += Math.PI;
        }

        // Example: center (100,100) and last (150,100) give angleA 0, and start (100,150) gives
        // angleB π/2, so deltaDegree is 90.
        deltaDegree = (float) ((angleB - angleA) * 180 / java.lang.Math.PI);
        // The running angle is updated here so that flip can later remove and restore the same
        // rotation.
        addRotation(deltaDegree);
        matrix.postScale(deltaScale, deltaScale, halfSize[0], halfSize[1]);
        matrix.postRotate(deltaDegree, halfSize[0], halfSize[1]);
        // Menus are re-mapped right away so the next drag reads the updated center.
        mapMenus(matrix);
        return matrix;
    }


    /**
     * Must run before menus are mapped or drawn, since each menu derives its anchor point, offset
     * and half size from these dimensions.
     */
    public void setMenuSize(float width, float height) {
        if (enhanceMenus == null || enhanceMenus.size() == 0)
            return;
        for (EnhanceMenu em : enhanceMenus) {
            em.setSize(width, height);
        }
    }

    /**
     * Clears the old selection first, so a touch that misses every menu leaves nothing selected.
     * The first menu in list order whose hit box contains the point wins.
     */
    public boolean selectAt(float x, float y) {
        selectedMenu = null;
        if (enhanceMenus == null || enhanceMenus.size() == 0)
            return false;
        for (EnhanceMenu em : enhanceMenus) {
            if (em.hitTest(x, y, scale, touchSlop)) {
                selectedMenu = em;
                return true;
            }
        }
        return false;
    }


    /**
     * Duplicates are found through EnhanceMenu.equals, so a second menu with the same type and
     * anchor is logged and not added.
     */
    public void addMenu(EnhanceMenu enhanceMenu) {
        if (enhanceMenus == null) {
            enhanceMenus = new ArrayList<>();
            enhanceMenus.add(new FrameEnhanceMenu());
        } else if (!enhanceMenus.contains(enhanceMenu)) {
            enhanceMenus.add(enhanceMenu);
        } else {
            DebugLog.logError("StickEnhance", "EnhanceMenu : " + enhanceMenu.toString()
                    + " has been added");
        }
    }


    /**
     * Dispatches the drag by the selected menu's type. Other types, no selection or an empty list
     * return the matrix untouched. Otherwise the passed matrix itself is changed and returned.
     */
    public Matrix applyTransform(PointF start, PointF end, Matrix matrix, float width, float height) {
        if (enhanceMenus == null || enhanceMenus.size() == 0 || selectedMenu == null)
            return matrix;
        switch (selectedMenu.getType()) {
            case 2:
                rotateAndScale(start, end, matrix, width, height);
                break;
            case 3:
                flip(start, end, matrix, width, height);
                break;
        }
        return matrix;
    }

    /**
     * Gates only draw; selectAt and the transforms do not read this flag.
     */
    private boolean visible = true;

    /** Shows or hides the border menus. */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Draws the menus while they are visible. */
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }
        for (EnhanceMenu em : enhanceMenus) {
            em.draw(canvas);
        }
    }

    public void setMirror(boolean mirrorX, boolean mirrorY) {
        this.mirrorX = mirrorX;
        this.mirrorY = mirrorY;
    }


    public interface TypeListener {
        void onTypeChanged(int type);
    }


    public int getTouchSlop() {
        return touchSlop;
    }

    /**
     * Maps every menu, then recomputes each icon's top-left so the icon is centered on its mapped
     * anchor, with its size divided by scale.
     */
    public void applyMatrix(Matrix matrix) {
        mapMenus(matrix);
        if (enhanceMenus == null || enhanceMenus.size() == 0)
            return;
        for (EnhanceMenu em : enhanceMenus) {
            em.mapPointsScaled(matrix, scale);
        }
    }

    /**
     * 去掉旋转后按拖动位置沿选中菜单的方向缩放，再恢复旋转
     */
    public Matrix flip(PointF start, PointF last, Matrix matrix, float width, float height) {
        //如果选择框没选中翻转菜单
        if (selectedMenu == null || selectedMenu.getType() != 3)
            return matrix;

        // Both touch points are packed as x,y pairs so that one mapPoints call transforms them
        // together.
        float[] points = {start.x, start.y, last.x, last.y};
        float[] result = new float[4];

        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapPoints(result, points); //对绘制坐标取逆 保留屏幕坐标值 取未经变换的绘制坐标

        // 把matrix还原
        matrix.postRotate((float) -rotation);
        // The selected menu is re-mapped through the de-rotated matrix so its offset, the scaling
        // pivot, is read without rotation. The untransformed touch points are then mapped the same
        // way.
        selectedMenu.mapPoints(matrix);
        matrix.mapPoints(points, result);

        Location.Anchor location = selectedMenu.getAnchor(); // flip的位置
        PointF start2 = new PointF(points[0], points[1]);
        PointF last2 = new PointF(points[2], points[3]);
        float[] offset = selectedMenu.getMappedOffset();
        float halfWidth = offset[0];
        float halfHeight = offset[1];
        // For a TOP or BOTTOM handle only the y factor can differ from 1, and for LEFT or RIGHT
        // only x. A negative factor means the drag crossed the pivot and mirrors the sticker.
        float[] flipFactor = computeFlipFactors(location, start2, last2, offset, width, height);
        // Each mirror adds 180° to the matching offset; the y check runs first, so at most one
        // offset changes per call.
        if (flipFactor[1] < 0) {
            flipYOffset += 180f;
        } else if (flipFactor[0] < 0) {
            flipXOffset += 180f;
        }
        // Scaling about the offset keeps the edge opposite the handle fixed, because the offset is
        // the size times one minus the anchor.
        matrix.postScale(flipFactor[0], flipFactor[1],
                halfWidth, halfHeight);

        // 把matrix恢复
        matrix.postRotate((float) rotation);
        // Menus are re-mapped with the matrix after its rotation is restored, so later hits and
        // drags use the new geometry.
        mapMenus(matrix);
        return matrix;
    }

    /**
     * Example: a BOTTOM anchor on a 200×100 box has offset (100, 0), so start y 100 and last y 50
     * give a y factor of 100 / 50 = 2. CENTER and corner anchors return {1, 1}.
     */
    private float[] computeFlipFactors(Location.Anchor location, PointF start, PointF last,
                                       float[] offset, float width, float height) { // offset为绝对的偏移量

        if (location.equals(StickEnhanceController.Location.BOTTOM)
                || location.equals(StickEnhanceController.Location.TOP)) {
            return new float[]{1, (start.y - offset[1]) / (last.y - offset[1])};
        } else if (location.equals(StickEnhanceController.Location.LEFT)
                || location.equals(StickEnhanceController.Location.RIGHT)) {
            return new float[]{(start.x - offset[0]) / (last.x - offset[0]), 1};
        } else {
            return new float[]{1, 1};
        }
    }

    /**
     * Wraps at most once per call; for example 350 + 20 gives 370, which becomes 10.
     */
    public void addRotation(double deltaDegrees) {
        rotation += deltaDegrees;
        if (rotation > 360f) {
            rotation -= 360f;
        }
        if (rotation < -360f) {
            rotation += 360f;
        }
    }

    /**
     * Read by selectAt for hit tests and by applyMatrix for icon placement.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public double getRotation() {
        return rotation;
    }

    /**
     * Named anchor points given as fractions of the box's width and height, from (0,0) at top left
     * to (1,1) at bottom right.
     */
    public interface Location {
        /**
         * 相对位置，x/y 乘以 width/height 得到实际位置
         */
        final class Anchor {
            public final float x, y;

            /**
             * Compares both fractions exactly, so anchors with identical coordinates count as
             * equal.
             */
            @Override
            public boolean equals(Object o) {
                if (o instanceof Anchor) {
                    Anchor a = (Anchor) o;
                    if (a.x == this.x && a.y == this.y) {
                        return true;
                    }
                }
                return false;
            }

            @Override
            public String toString() {
                return "StickEnhance.Location.L {" +
                        "x = " + x +
                        "; y = " + y +
                        '}';
            }

            /**
             * Private, so anchors are built only inside this class; the nine constants below are
             * the ones defined.
             */
            private Anchor(float x, float y) {
                this.x = x;
                this.y = y;
            }
        }

        public static Anchor CENTER = new Anchor(0.5f, 0.5f);
        public static Anchor LEFT = new Anchor(0f, 0.5f);
        public static Anchor TOP = new Anchor(0.5f, 0.0f);
        public static Anchor RIGHT = new Anchor(1f, 0.5f);
        public static Anchor BOTTOM = new Anchor(0.5f, 1f);
        public static Anchor TOP_LEFT = new Anchor(0f, 0f);
        public static Anchor TOP_RIGHT = new Anchor(1f, 0f);
        public static Anchor BOTTOM_RIGHT = new Anchor(1f, 1f);
        public static Anchor BOTTOM_LEFT = new Anchor(0f, 1f);
    }
}

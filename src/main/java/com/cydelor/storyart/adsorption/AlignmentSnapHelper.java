/*
 * Adjusts the movement and rotation deltas of a dragged item so that its center snaps onto the
 * middle lines of a target rectangle and its angle snaps onto multiples of 90 degrees. While
 * snapped, it shows matching guide lines through a CenterLineView. attach must run first, because
 * it stores the rectangle size and creates the CenterLineView that both axis methods and
 * onTouchEnd use. Each axis keeps its own snapping flag and accumulator across calls, and rotation
 * keeps a cooldown counter. onTouchEnd hides both lines when the gesture ends.
 */
package com.cydelor.storyart.adsorption;

import android.view.MotionEvent;
import android.view.ViewGroup;

public class AlignmentSnapHelper {

    // pull-in threshold and release threshold
    private static final int SNAP_ENTER = 20;
    private static final int SNAP_EXIT = 20;
    // Angle snapping: anti-rebound frame count (avoid jitter at the snapping boundary)
    private static final int ROTATION_SNAP_COOLDOWN = 15;
    /**
     * Size of the target rectangle given to attach, not read from the container; half of each,
     * using integer division, is the snap line, so a width of 1081 snaps at 540.
     */
    private int containerWidth;
    private int containerHeight;
    private ViewGroup container;
    private CenterLineView centerLineView;
    // Snapping state
    private boolean horizontalSnapping;
    private boolean verticalSnapping;
    /**
     * Raw movement swallowed since the last snap; it is never given back to the caller, so the
     * item restarts from the snap line once released.
     */
    private float horizontalAccum;
    private float verticalAccum;
    // Remaining rotation cooldown frames
    private int cooldownFrames = 0;

    /**
     * Attach the center line view to the container
     *
     * @param container parent view group
     * @param params    CenterLineView LayoutParams
     * @param width     The width of the target rectangle
     * @param height    Height of target rectangle
     */
    public void attach(ViewGroup container, ViewGroup.LayoutParams params, int width, int height) {
        containerWidth = width;
        containerHeight = height;
        this.container = container;

        // The guide view is created and added here, so every later call on this helper needs
        // attach to have run first.
        centerLineView = new CenterLineView(this.container.getContext());
        this.container.addView(centerLineView, params);
    }
    /**
     * Vertical snapping on touch move
     */
    public float snapVertical(float currentCenterX, float mRawMoveX) {
        // 吸附状态 & 未超过退出阈值 → 吞掉输入
        if (verticalSnapping && verticalAccum > -SNAP_EXIT && verticalAccum < SNAP_EXIT) {
            verticalAccum += mRawMoveX;
            return 0f;
        }

        // 微幅抖动直接忽略
        if ((mRawMoveX > 0 && mRawMoveX < .5) || (mRawMoveX > -.5 && mRawMoveX < 0)) return 0f;
        float newCenter = currentCenterX + mRawMoveX;

        // 判定吸附
        if (mRawMoveX > 0 && newCenter < containerWidth / 2 &&
                newCenter > containerWidth / 2 - SNAP_ENTER) {
            mRawMoveX += containerWidth / 2 - newCenter;
            verticalSnapping = true;
        } else if (mRawMoveX < 0 && newCenter > containerWidth / 2 &&
                newCenter < containerWidth / 2 + SNAP_ENTER) {
            mRawMoveX -= newCenter - containerWidth / 2;
            verticalSnapping = true;
        } else {
            verticalSnapping = false;
        }

        // 重置累积量
        verticalAccum = 0f;

        // The line is shown whenever the new center is within 20 of the middle, whatever the
        // direction, so it can appear without a snap.
        if (newCenter > (containerWidth / 2 - SNAP_ENTER) &&
                newCenter < (containerWidth / 2 + SNAP_ENTER)) {
            centerLineView.bringToFront();
            centerLineView.setVerticalLineEnable(true);
            centerLineView.invalidate();
        } else {
            centerLineView.setVerticalLineEnable(false);
            centerLineView.invalidate();
        }

        return mRawMoveX;
    }
    /**
     * Horizontal snapping on touch move
     */
    public float snapHorizontal(float currentCenterY, float mRawMoveY) {
        // 吸附状态 & 未超过退出阈值 → 吞掉输入
        if (horizontalSnapping && horizontalAccum > -SNAP_EXIT && horizontalAccum < SNAP_EXIT) {
            horizontalAccum += mRawMoveY;
            return 0f;
        }

        // 微幅抖动直接忽略
        if ((mRawMoveY > 0 && mRawMoveY < .5) || (mRawMoveY > -.5 && mRawMoveY < 0)) return 0f;
        float newCenter = currentCenterY + mRawMoveY;

        // 判定吸附
        if (mRawMoveY > 0 && newCenter < containerHeight / 2 &&
                newCenter > containerHeight / 2 - SNAP_ENTER) {
            mRawMoveY += containerHeight / 2 - newCenter;
            horizontalSnapping = true;
        } else if (mRawMoveY < 0 && newCenter > containerHeight / 2 &&
                newCenter < containerHeight / 2 + SNAP_ENTER) {
            mRawMoveY -= newCenter - containerHeight / 2;
            horizontalSnapping = true;
        } else {
            horizontalSnapping = false;
        }

        // 重置累积量
        horizontalAccum = 0f;


        if (newCenter > (containerHeight / 2 - SNAP_ENTER) &&
                newCenter < (containerHeight / 2 + SNAP_ENTER)) {
            centerLineView.bringToFront();
            centerLineView.setHorizontalLineEnable(true);
            centerLineView.invalidate();
        } else {
            centerLineView.setHorizontalLineEnable(false);
            centerLineView.invalidate();
        }

        return mRawMoveY;
    }

    /**
     * Touch rotation degree processing
     *
     */
    public float snapRotation(float curAngle,
                              float dAngle) {
        // After a snap, the next 15 calls return 0, so the angle stays on the multiple of 90
        // instead of bouncing off it.
        if (cooldownFrames > 0) { cooldownFrames--; return 0f; }

        // Adding 360 keeps the remainder non-negative only while curAngle + dAngle is above -360,
        // because Java's float % keeps the sign of the dividend.
        float remainder = (curAngle + dAngle + 360f) % 90f;
        if (dAngle < 0 && remainder < 5f) {        // 向下靠近 90 的倍数
            dAngle -= remainder;                 // 精准回到 90 倍数
            cooldownFrames = ROTATION_SNAP_COOLDOWN;

        } else if (dAngle > 0 && remainder > 85f) {// 向上靠近 90 的倍数
            dAngle += 90f - remainder;           // 精准回到 90 倍数
            cooldownFrames = ROTATION_SNAP_COOLDOWN;

        }

        return dAngle;
    }

    /**
     * Touch end processing
     *
     * @param event Touch event
     */
    public void onTouchEnd(MotionEvent event) {
        centerLineView.setHorizontalLineEnable(false);
        centerLineView.setVerticalLineEnable(false);
        centerLineView.invalidate();
    }

}

/*
 * PointF with unit-length normalisation and a signed angle between two vectors, used for
 * two-finger rotation.
 */
package com.cydelor.storyart.staticmodel;

import android.graphics.PointF;

/**
 * PointF的封装用于处理触屏时的旋转角度计算
 */

public class Vector2D extends PointF {
    /**
     * Normalises both arguments in place, which keeps their directions. (1,0) to (0,1) gives 90,
     * and any result lies between -360 and 360.
     */
    public static float angleBetween(Vector2D v1, Vector2D v2) {
        v1.normalize();
        v2.normalize();
        float angle = (float) ((Math.atan2(v2.y, v2.x) - Math.atan2(v1.y, v1.x)) * 180 / Math.PI);
        return angle;
    }


    public void normalize() {
        float d = (float) Math.sqrt(x * x + y * y);
        x = x / d;
        y = y / d;
    }


}

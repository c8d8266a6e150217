/*
 * Holds x and y as floats. setPoint changes both at once, so one object can be reused instead of
 * reallocated.
 */
package com.cydelor.storyart.bean;

/**
 * A mutable point with float coordinates.
 */
public class Point {
    private float x;
    private float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}

/*
 * One value per possible touch target, with NONE meaning the touch hit none of them.
 */
package com.cydelor.storyart.staticmodel;

/**
 * What the current touch on a TextDisplayView does: nothing, a handle (delete, scale, rotate) or
 * a move of the text body.
 */
enum EventType {
    NONE,
    DELETE,
    SCALE,
    ROTATE,
    MOVE
}

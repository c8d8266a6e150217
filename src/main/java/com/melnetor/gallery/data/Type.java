/*
 * Checks an item type against the five built-in values; a custom tile needs a number outside them
 * to be treated as custom.
 */
package com.melnetor.gallery.data;

/**
 * Built-in item types: 1 photo, 2 video, 4 date header, 8 camera tile, 16 extra layout. Any other
 * type belongs to a custom tile.
 */
public class Type {

    public static boolean isTypicalType(int type) {
        return type == 1 || type == 2 || type == 4 || type == 8 || type == 16;
    }
}

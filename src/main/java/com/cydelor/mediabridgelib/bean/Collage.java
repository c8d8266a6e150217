/*
 * Holds a collage layout folder and loads its bitmaps through FileBitmapLoader, adding no
 * behaviour of its own.
 */
package com.cydelor.mediabridgelib.bean;

import android.content.Context;

import core.resource.loader.FileBitmapLoader;

/**
 * A collage layout folder, e.g. "collage/1_1_2_2"; its path names the grid the camera crops to.
 */
public class Collage extends FileBitmapLoader {

    public Collage(Context context, String path) {
        super(context, path);
    }
}

/*
 * A pluggable image-loading contract: callers pass a context, a URL or path, a target view, and
 * options naming a placeholder and a disk cache strategy.
 */
package com.cydelor.advanceditor.editbase;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads an image URL or path into an ImageView. The app registers its implementation with
 * EditConfig.setImageLoader.
 */
public interface ImageLoader {

    void loadImage(Context context, String url, ImageView imageView, ImageLoaderOptions options);

    /** Disk cache strategy of a load. */
    enum Strategy {
        /** The original and the transformed image. */
        ALL,
        /** The original image only. */
        DATA,
        /** The transformed image only. */
        RESOURCE,
        /** Nothing. */
        NONE
    }

    /**
     * The fields are public and mutable; a new instance has placeholder 0 and strategy null, so it
     * asks for the defaults.
     */
    class ImageLoaderOptions {
        /** Drawable shown while loading; 0 for none. */
        public int placeholder;
        /** null leaves the loader's default. */
        public Strategy strategy;
    }

    /** Same as ImageLoaderOptions. */
    class Options extends ImageLoaderOptions {
    }
}

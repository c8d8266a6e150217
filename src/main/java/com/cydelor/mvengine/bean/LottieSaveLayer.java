/*
 * Plain holder of the objects one Lottie layer needs while an MV is exported. The setters fill it
 * once, and the export reads the drawable and composition back while rendering. Fields stay null
 * until set. Layers other than the main one normally never receive a bitmap or canvas.
 */
package com.cydelor.mvengine.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;

/**
 * One Lottie layer of an MV export: the drawable and its composition, and for the main layer the
 * bitmap and canvas every frame is drawn into.
 */
public class LottieSaveLayer {
    private LottieDrawable lottieDrawable;
    private LottieComposition composition;
    private Bitmap bitmap;
    /**
     * Should wrap the bitmap above, so that drawing the drawable into this canvas fills that
     * bitmap; set both together.
     */
    private Canvas canvas;

    public LottieDrawable getLottieDrawable() {
        return lottieDrawable;
    }

    public void setLottieDrawable(LottieDrawable lottieDrawable) {
        this.lottieDrawable = lottieDrawable;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void setComposition(LottieComposition composition) {
        this.composition = composition;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Canvas getCanvas() {
        return canvas;
    }

    public void setCanvas(Canvas canvas) {
        this.canvas = canvas;
    }
}

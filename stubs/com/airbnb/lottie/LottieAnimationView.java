/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * An ImageView showing a {@link LottieDrawable}; every call is handed on to the drawable.
 */
public class LottieAnimationView extends ImageView {
    private final LottieDrawable drawable = new LottieDrawable();

    /**
     * This is the only constructor, so the view cannot be inflated from XML, unlike Lottie's view,
     * which also takes an AttributeSet.
     */
    public LottieAnimationView(Context context) {
        super(context);
        drawable.setContext(context);
    }

    /** Sets the composition and re-attaches the drawable so the view takes its new size. */
    public void setComposition(LottieComposition composition) {
        drawable.setComposition(composition);
        setImageDrawable(null);
        setImageDrawable(drawable);
    }

    public LottieComposition getComposition() {
        return drawable.getComposition();
    }

    /** Composition length in milliseconds, 0 before one is set. */
    public long getDuration() {
        LottieComposition composition = drawable.getComposition();
        return composition == null ? 0 : (long) composition.getDuration();
    }

    public void playAnimation() {
        drawable.playAnimation();
    }

    public void resumeAnimation() {
        drawable.resumeAnimation();
    }

    public void pauseAnimation() {
        drawable.pauseAnimation();
    }

    public void cancelAnimation() {
        drawable.cancelAnimation();
    }

    public boolean isAnimating() {
        return drawable.isAnimating();
    }

    public void setProgress(float progress) {
        drawable.setProgress(progress);
    }

    public void setFrame(int frame) {
        drawable.setFrame(frame);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        drawable.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        drawable.removeAnimatorListener(listener);
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        drawable.addAnimatorUpdateListener(listener);
    }

    public void removeUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        drawable.removeAnimatorUpdateListener(listener);
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        drawable.setImageAssetDelegate(delegate);
    }

    public void setImageAssetsFolder(String folder) {
        drawable.setImagesAssetsFolder(folder, true);
    }

    public void setImageAssetsFolder(String folder, boolean cache) {
        drawable.setImagesAssetsFolder(folder, cache);
    }

    public void setFontAssetDelegate(FontAssetDelegate delegate) {
        drawable.setFontAssetDelegate(delegate);
    }

    public void setTextDelegate(TextDelegate delegate) {
        drawable.setTextDelegate(delegate);
    }

    public void setTextDrawDelegate(LottieDrawable.TextDrawDelegate delegate) {
        drawable.setTextDrawDelegate(delegate);
    }

    public void setMatrix(Matrix matrix) {
        drawable.setMatrix(matrix);
    }

    public void setRenderMode(RenderMode mode) {
        // Every mode, AUTOMATIC and HARDWARE included, gets a software layer here. Lottie chooses
        // hardware or software from the mode.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public Bitmap updateBitmap(String id, Bitmap bitmap) {
        return drawable.updateBitmap(id, bitmap);
    }

    /** Hands a video frame to an image asset; redraw false waits for the next frame. */
    public void updateBitmapFromVideo(String id, Bitmap bitmap, boolean redraw) {
        drawable.putBitmap(id, bitmap, redraw);
    }

    /** Stops playback and drops the composition, delegates and handed-in bitmaps. */
    public void release() {
        drawable.cancelAnimation();
        drawable.clearComposition();
        drawable.setImageAssetDelegate(null);
        drawable.setFontAssetDelegate(null);
        drawable.setTextDelegate(null);
        drawable.setTextDrawDelegate(null);
        setImageDrawable(null);
    }
}

/* Stand-in for the Lottie fork (not served): called members only, plain drawing. */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.animation.LinearInterpolator;

import com.airbnb.lottie.model.DocumentData;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays a composition with a ValueAnimator running progress 0..1 over its duration, and draws it
 * plainly: image layers as their bitmaps at asset size, text layers through the text draw
 * delegate or as plain text, precomps recursively, each with its layer transform.
 */
public class LottieDrawable extends Drawable {

    /** Draws a text layer itself; returns true when drawn, false for the plain text drawing. */
    public interface TextDrawDelegate {
        boolean onDraw(String text, Canvas canvas, DocumentData documentData, int alpha, int width);
    }

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    /** Bitmaps handed in by updateBitmap; they win over the delegate. */
    private final Map<String, Bitmap> updatedBitmaps = new HashMap<>();
    private final Map<String, Bitmap> folderBitmaps = new HashMap<>();
    private final Map<String, Typeface> typefaces = new HashMap<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LottieComposition composition;
    private volatile float progress;
    private float scale = 1f;
    private int alpha = 255;
    private boolean playWhenReady;
    private Context context;
    private String imagesFolder;
    private boolean cacheImages;
    private Matrix textMatrix;
    private ImageAssetDelegate imageAssetDelegate;
    private FontAssetDelegate fontAssetDelegate;
    private TextDelegate textDelegate;
    private TextDrawDelegate textDrawDelegate;

    public LottieDrawable() {
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            progress = (Float) a.getAnimatedValue();
            invalidateSelf();
        });
    }

    /** Returns false when this composition is already set. A pending play starts now. */
    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) return false;
        this.composition = composition;
        folderBitmaps.clear();
        typefaces.clear();
        animator.setDuration(composition == null ? 0 : Math.max(0L, (long) composition.getDuration()));
        invalidateSelf();
        if (playWhenReady && composition != null) {
            playWhenReady = false;
            playAnimation();
        }
        return true;
    }

    public LottieComposition getComposition() {
        return composition;
    }

    public void clearComposition() {
        if (animator.isStarted()) animator.cancel();
        composition = null;
        updatedBitmaps.clear();
        folderBitmaps.clear();
        typefaces.clear();
        progress = 0;
        invalidateSelf();
    }

    /** Folder of the image files ("/..." on disk, else in assets); cache keeps decoded files. */
    public void setImagesAssetsFolder(String folder, boolean cache) {
        imagesFolder = folder != null && folder.endsWith("/") ? folder.substring(0, folder.length() - 1) : folder;
        cacheImages = cache;
        folderBitmaps.clear();
    }

    /** Context used to open images from assets. */
    public void setContext(Context context) {
        this.context = context;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    /** Where text layers are drawn: replaces their own transform while set. */
    public void setMatrix(Matrix matrix) {
        textMatrix = matrix;
        invalidateSelf();
    }

    public void setTextDrawDelegate(TextDrawDelegate delegate) {
        textDrawDelegate = delegate;
        invalidateSelf();
    }

    public void setFontAssetDelegate(FontAssetDelegate delegate) {
        fontAssetDelegate = delegate;
        typefaces.clear();
        invalidateSelf();
    }

    public void setTextDelegate(TextDelegate delegate) {
        textDelegate = delegate;
        invalidateSelf();
    }

    public void setImageAssetDelegate(ImageAssetDelegate delegate) {
        imageAssetDelegate = delegate;
        invalidateSelf();
    }

    /** Sets (null clears) the bitmap drawn for an image asset id; returns the previous one. */
    public Bitmap updateBitmap(String id, Bitmap bitmap) {
        return putBitmap(id, bitmap, true);
    }

    Bitmap putBitmap(String id, Bitmap bitmap, boolean redraw) {
        Bitmap old = bitmap == null ? updatedBitmaps.remove(id) : updatedBitmaps.put(id, bitmap);
        if (redraw) invalidateSelf();
        return old;
    }

    public float getMaxFrame() {
        return composition == null ? 0 : composition.endFrame;
    }

    public void setFrame(int frame) {
        LottieComposition c = composition;
        if (c == null || c.endFrame <= c.startFrame) return;
        setProgress((frame - c.startFrame) / (c.endFrame - c.startFrame));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        if (animator.isStarted()) animator.setCurrentFraction(this.progress);
        invalidateSelf();
    }

    public float getProgress() {
        return progress;
    }

    // Playback, used through LottieAnimationView (main thread only).

    void playAnimation() {
        if (composition == null) {
            playWhenReady = true;
            return;
        }
        progress = 0;
        animator.start();
    }

    void resumeAnimation() {
        if (composition == null) {
            playWhenReady = true;
        } else if (animator.isPaused()) {
            animator.resume();
        } else {
            float from = progress >= 1f ? 0f : progress;
            animator.start();
            animator.setCurrentFraction(from);
        }
    }

    void pauseAnimation() {
        playWhenReady = false;
        if (animator.isStarted()) animator.pause();
    }

    void cancelAnimation() {
        playWhenReady = false;
        if (animator.isStarted()) animator.cancel();
    }

    boolean isAnimating() {
        return animator.isRunning() && !animator.isPaused();
    }

    void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    void removeAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animator.removeUpdateListener(listener);
    }

    @Override
    public void draw(Canvas canvas) {
        LottieComposition c = composition;
        if (c == null) return;
        int save = canvas.save();
        Rect b = getBounds();
        Rect cb = c.getBounds();
        canvas.translate(b.left, b.top);
        if (b.isEmpty() || cb.isEmpty()) {
            canvas.scale(scale, scale);
        } else {
            canvas.scale(b.width() / (float) cb.width(), b.height() / (float) cb.height());
        }
        float frame = c.startFrame + progress * (c.endFrame - c.startFrame);
        drawLayers(canvas, c, c.layers, frame, alpha, 0);
        canvas.restoreToCount(save);
    }

    /** Lottie lists the top layer first, so layers are drawn from the end. */
    private void drawLayers(Canvas canvas, LottieComposition c, List<Layer> layers, float frame, int parentAlpha, int depth) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (layer.hidden || frame < layer.inFrame || frame >= layer.outFrame) continue;
            int a = (int) (parentAlpha * Math.max(0f, Math.min(100f, layer.opacity.get(frame)[0])) / 100f);
            int save = canvas.save();
            if (layer.type == Layer.TEXT && textMatrix != null) {
                canvas.concat(textMatrix);
            } else {
                layer.applyTransform(canvas, frame);
            }
            if (layer.type == Layer.IMAGE) {
                drawImage(canvas, c.getImages().get(layer.refId), a);
            } else if (layer.type == Layer.PRECOMP && c.precomps.containsKey(layer.refId) && depth < 16) {
                drawLayers(canvas, c, c.precomps.get(layer.refId), frame - layer.startTime, a, depth + 1);
            } else if (layer.type == Layer.TEXT && layer.document != null) {
                drawText(canvas, c, layer, a);
            }
            canvas.restoreToCount(save);
        }
    }

    private void drawImage(Canvas canvas, LottieImageAsset asset, int alpha) {
        Bitmap bitmap = asset == null ? null : bitmapFor(asset);
        if (bitmap == null || bitmap.isRecycled()) return;
        int w = asset.getWidth() > 0 ? asset.getWidth() : bitmap.getWidth();
        int h = asset.getHeight() > 0 ? asset.getHeight() : bitmap.getHeight();
        paint.setAlpha(alpha);
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, w, h), paint);
    }

    /** Handed-in bitmap, else the delegate's (asked each draw), else the file from the folder. */
    private Bitmap bitmapFor(LottieImageAsset asset) {
        Bitmap bitmap = updatedBitmaps.get(asset.getId());
        if (bitmap == null && imageAssetDelegate != null) bitmap = imageAssetDelegate.fetchBitmap(asset);
        if (bitmap == null) bitmap = folderBitmaps.get(asset.getId());
        if (bitmap == null) {
            bitmap = decode(asset.getFileName());
            if (bitmap != null && cacheImages) folderBitmaps.put(asset.getId(), bitmap);
        }
        return bitmap;
    }

    private Bitmap decode(String file) {
        if (file == null || file.isEmpty()) return null;
        if (file.startsWith("data:") && file.indexOf(',') > 0) {
            byte[] bytes = Base64.decode(file.substring(file.indexOf(',') + 1), Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        if (imagesFolder == null) return null;
        String path = imagesFolder + "/" + file;
        if (path.startsWith("/")) return BitmapFactory.decodeFile(path);
        if (context == null) return null;
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    private void drawText(Canvas canvas, LottieComposition c, Layer layer, int alpha) {
        DocumentData doc = layer.document;
        String text = textDelegate == null ? doc.text : textDelegate.textFor(layer.name, doc.text);
        if (text == null) return;
        int width = (int) (layer.boxWidth > 0 ? layer.boxWidth : c.getBounds().width());
        if (textDrawDelegate != null && textDrawDelegate.onDraw(text, canvas, doc, alpha, width)) return;
        String[] font = c.fonts.get(doc.fontName);
        if (fontAssetDelegate != null && font != null && !typefaces.containsKey(doc.fontName)) {
            typefaces.put(doc.fontName, fontAssetDelegate.fetchFont(font[0], font[1]));
        }
        textPaint.setTypeface(typefaces.get(doc.fontName));
        textPaint.setTextSize(doc.size);
        textPaint.setColor(doc.color);
        textPaint.setAlpha(alpha);
        textPaint.setTextAlign(doc.justification == DocumentData.Justification.CENTER ? Paint.Align.CENTER
                : doc.justification == DocumentData.Justification.RIGHT_ALIGN ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float y = 0;
        for (String line : text.split("[\r\n\u0003]")) {
            canvas.drawText(line, 0, y, textPaint);
            y += doc.size * 1.2f;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : (int) (composition.getBounds().width() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : (int) (composition.getBounds().height() * scale);
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

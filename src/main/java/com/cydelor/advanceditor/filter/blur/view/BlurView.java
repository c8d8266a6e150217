/*
 * Hosts a BlurSurface and sizes it to the largest rectangle with the image's aspect ratio that
 * fits the view, centered in it. The layout is recomputed when the view size changes and when a
 * new image is set; the other setters forward straight to the surface.
 */
package com.cydelor.advanceditor.filter.blur.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BlurView extends LinearLayout {
    BlurSurface surface;

    public BlurView(Context context) {
        super(context);
        createSurface();
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSurface();
    }

    private void updateImageLayout() {
        int imageWidth = surface.getImageWidth();
        int imageHeight = surface.getImageHeight();
        if (imageWidth == 0 || imageHeight == 0) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) return;

        RectF imageArea = new RectF(0, 0, imageWidth, imageHeight);
        RectF viewArea = new RectF(0, 0, viewWidth, viewHeight);
        Matrix matrix = new Matrix();
        // Example: a 2000x1000 image in a 1080x1920 view scales by 0.54 to 1080x540, giving left 0
        // and top (1920-540)/2 = 690.
        matrix.setRectToRect(imageArea, viewArea, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageArea);

        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.leftMargin = (int) imageArea.left;
        params.topMargin = (int) imageArea.top;
        params.rightMargin = (int) imageArea.left;
        params.width = (int) imageArea.width();
        params.height = (int) imageArea.height();

        // The changed params take effect through a requestLayout posted to the view's handler, not
        // one called inside the size change.
        getHandler().post(new BlurLayoutTask(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageLayout();
    }

    public void setBlurRadius(float radius) {
        surface.setBlurRadius(radius);
    }

    public void setImage(final Bitmap bitmap) {
        surface.setImage(bitmap);
        updateImageLayout();
    }

    public void setMaskImage(final Bitmap bitmap) {
        surface.setMaskBmp(bitmap);
    }

    public void setOpenBlurEffect(final boolean status) {
        surface.setOpenBlur(status);
    }

    private void createSurface() {
        surface = new BlurSurface(getContext());
        // The surface starts at 1x1 pixels until updateImageLayout knows both the image size and
        // the view size.
        LayoutParams params = new LayoutParams(1, 1);
        addView(surface, 0, params);
    }

    public void loadImage(final Bitmap bitmap) {
        surface.setImageSync(bitmap);
    }
}

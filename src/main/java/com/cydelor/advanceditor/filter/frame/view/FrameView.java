/*
 * Hosts a FrameSurface limited to the frame effect component and sizes it to a centered square
 * that fits the view. The square's side comes from the image's longer side, so every aspect ratio
 * gets the same square area, and the layout is recomputed when the view size changes. Frames go to
 * the surface followed by a draw request, and loadImage blocks until the GL thread has taken the
 * bitmap.
 */
package com.cydelor.advanceditor.filter.frame.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanrovo.render.engine.component.ComponentType;
import com.lanrovo.render.engine.data.Frame;

public class FrameView extends LinearLayout {
    FrameSurface surface;

    public FrameView(Context context) {
        super(context);
        createSurface();
    }

    public FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createSurface();
    }

    private void createSurface() {
        surface = new FrameSurface(getContext());
        surface.setEditor(false);
        surface.setComponents(new ComponentType[]{ComponentType.FrameEffect}, false);
        // The surface starts at 1x1 pixels until updateImageLayout has both sizes.
        LayoutParams params = new LayoutParams(1, 1);
        addView(surface, 0, params);
    }

    private void updateImageLayout() {
        int imageWidth = surface.getImageWidth();
        int imageHeight = surface.getImageHeight();
        if (imageWidth == 0 || imageHeight == 0) return;

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (viewWidth == 0 || viewHeight == 0) return;

        // Square area sized by the longer image side
        int max = (imageWidth > imageHeight) ? imageWidth : imageHeight;
        RectF imageArea = new RectF(0, 0, max, max);
        RectF viewArea = new RectF(0, 0, viewWidth, viewHeight);
        Matrix matrix = new Matrix();
        // Example: a 2000x1000 image gives a 2000x2000 square; in a 1080x1920 view it scales by
        // 0.54 to 1080x1080 at left 0 and top (1920-1080)/2 = 420.
        matrix.setRectToRect(imageArea, viewArea, Matrix.ScaleToFit.CENTER);
        matrix.mapRect(imageArea);

        LayoutParams params = (LayoutParams) surface.getLayoutParams();
        params.leftMargin = (int) imageArea.left;
        params.topMargin = (int) imageArea.top;
        params.width = (int) imageArea.width();
        params.height = (int) imageArea.height();

        getHandler().post(new FrameLayoutTask(this));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageLayout();
    }

    public void setFrame(Frame frame) {
        surface.setFrame(frame);
        surface.requestDraw();
    }

    public FrameSurface getSurface() {
        return surface;
    }

    public void loadImage(final Bitmap bitmap) {
        surface.setImageSync(bitmap);
    }
}

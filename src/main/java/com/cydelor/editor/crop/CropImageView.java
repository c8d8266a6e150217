/*
 * Lets a user pick a crop area on an image. resetFrame places the frame over the image's on-screen
 * bounds whenever the drawable, layout or ratio changes; touch events then move or resize the
 * frame within those bounds, and onDraw shades everything outside it. mFrame and mImageBounds are
 * both in view coordinates, padding included, and getTransformRectF maps the frame back into
 * bitmap pixels for callers.
 */
package com.cydelor.editor.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted to the view with a crop frame over it. Dragging inside the frame moves it;
 * dragging near a corner resizes it, keeping the aspect ratio when fixed. The frame starts as
 * large as the image allows.
 */
public class CropImageView extends ImageView {

    /**
     * Guideline modes of setGuidelines: never, while touching, always.
     */
    public static final int GUIDELINES_OFF = 0;
    public static final int GUIDELINES_ON_TOUCH = 1;
    public static final int GUIDELINES_ON = 2;

    /**
     * The current crop frame in view pixels; it stays empty until resetFrame has run with a
     * drawable and a laid-out view.
     */
    private final RectF mFrame = new RectF();
    /**
     * The image's drawn rectangle in view pixels, which limits moving and resizing.
     */
    private final RectF mImageBounds = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    /**
     * The distance in pixels (24dp) around a corner that still counts as grabbing it.
     */
    private final float mTouchSlop;
    /**
     * The lower limit (40dp) on each frame side, applied before the aspect-ratio step of a corner
     * drag.
     */
    private final float mMinFrame;
    private int mGuidelines = GUIDELINES_ON_TOUCH;
    private boolean mFixedAspectRatio;
    private int mAspectX = 1;
    private int mAspectY = 1;
    /**
     * -1 none, 0 move, 1..4 corner (left-top, right-top, right-bottom, left-bottom).
     */
    private int mDragMode = -1;
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = 24 * density;
        mMinFrame = 40 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(2 * density);
        mShadePaint.setColor(0x99000000);
    }

    public void setGuidelines(int guidelines) {
        mGuidelines = guidelines;
        invalidate();
    }

    public void setShowGuidelines(boolean show) {
        setGuidelines(show ? GUIDELINES_ON : GUIDELINES_OFF);
    }

    public void setFixedAspectRatio(boolean fixed) {
        mFixedAspectRatio = fixed;
        // Resetting replaces any frame the user dragged with the largest frame for the new
        // setting.
        resetFrame();
    }

    /**
     * Non-positive values are ignored.
     */
    public void setAspectRatio(int aspectX, int aspectY) {
        if (aspectX > 0 && aspectY > 0) {
            mAspectX = aspectX;
            mAspectY = aspectY;
            resetFrame();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetFrame();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Only a size or position change recomputes the frame, since the FIT_CENTER image matrix
        // depends on the view size.
        if (changed) {
            resetFrame();
        }
    }

    /**
     * The frame in the bitmap's own pixels, within the bitmap.
     */
    public RectF getTransformRectF() {
        Drawable drawable = getDrawable();
        RectF rect = new RectF(mFrame);
        if (drawable == null) {
            return rect;
        }
        Matrix inverse = new Matrix();
        // The image matrix maps drawable coordinates to content coordinates, so padding is removed
        // first and the inverse then gives drawable coordinates.
        getImageMatrix().invert(inverse);
        rect.offset(-getPaddingLeft(), -getPaddingTop());
        inverse.mapRect(rect);
        rect.intersect(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        if (drawable instanceof BitmapDrawable) {
            // the drawable's size is density-scaled from the bitmap's
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            Matrix toBitmap = new Matrix();
            // For example, a 600-pixel-wide bitmap drawn as a 300-wide drawable gives a scale of
            // 2, which doubles every edge.
            toBitmap.setScale(bitmap.getWidth() / (float) drawable.getIntrinsicWidth(),
                    bitmap.getHeight() / (float) drawable.getIntrinsicHeight());
            toBitmap.mapRect(rect);
        }
        return rect;
    }

    /**
     * The frame becomes the largest rectangle of the ratio (or the whole image) centred on it.
     */
    private void resetFrame() {
        Drawable drawable = getDrawable();
        // the fields are still null while the ImageView constructor runs
        if (drawable == null || mFrame == null || getWidth() == 0) {
            return;
        }
        // The drawable's rectangle is mapped through the image matrix and shifted by the padding
        // to find where it appears in the view.
        mImageBounds.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(mImageBounds);
        mImageBounds.offset(getPaddingLeft(), getPaddingTop());
        mFrame.set(mImageBounds);
        if (mFixedAspectRatio) {
            // For example, a 600x400 image at 1:1 gives width 600 and height 600, which is too
            // tall, so height becomes 400 and width 400, centred on the image.
            float ratio = mAspectX / (float) mAspectY;
            float width = mImageBounds.width();
            float height = width / ratio;
            if (height > mImageBounds.height()) {
                height = mImageBounds.height();
                width = height * ratio;
            }
            mFrame.set(mImageBounds.centerX() - width / 2, mImageBounds.centerY() - height / 2,
                    mImageBounds.centerX() + width / 2, mImageBounds.centerY() + height / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame.isEmpty()) {
            return;
        }
        // Four bands, above, below, left and right of the frame, shade the view outside it; the
        // side bands span only the frame's height, so no pixel is shaded twice.
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mShadePaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
        // In touch mode the lines show only during a drag, that is while mDragMode is 0 or above;
        // they split the frame into thirds.
        if (mGuidelines == GUIDELINES_ON || (mGuidelines == GUIDELINES_ON_TOUCH && mDragMode >= 0)) {
            float thirdW = mFrame.width() / 3;
            float thirdH = mFrame.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(mFrame.left + thirdW * i, mFrame.top, mFrame.left + thirdW * i, mFrame.bottom, mFramePaint);
                canvas.drawLine(mFrame.left, mFrame.top + thirdH * i, mFrame.right, mFrame.top + thirdH * i, mFramePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The grab is chosen once on touch down and kept until up or cancel.
                mDragMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode == 0) {
                    // Moves use the change since the last event, while resizes use the absolute
                    // finger position against the fixed corner.
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mDragMode > 0) {
                    resizeFrame(x, y);
                }
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = -1;
                break;
        }
        invalidate();
        // Returning true claims the gesture, so the move and up events come to this view; the
        // invalidate above redraws after every event.
        return true;
    }

    private int hitTest(float x, float y) {
        float[][] corners = {{mFrame.left, mFrame.top}, {mFrame.right, mFrame.top},
                {mFrame.right, mFrame.bottom}, {mFrame.left, mFrame.bottom}};
        // Corners are tested before the interior, so a touch inside the frame near a corner
        // resizes rather than moves.
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= mTouchSlop && Math.abs(y - corners[i][1]) <= mTouchSlop) {
                return i + 1;
            }
        }
        return mFrame.contains(x, y) ? 0 : -1;
    }

    /**
     * Moves the frame, stopping at the image's edges.
     */
    private void moveFrame(float dx, float dy) {
        // For example, with frame left 10, image left 0 and dx -30, the lower limit is -10, so the
        // frame stops at the image's edge; dy is clamped the same way.
        dx = Math.max(mImageBounds.left - mFrame.left, Math.min(mImageBounds.right - mFrame.right, dx));
        dy = Math.max(mImageBounds.top - mFrame.top, Math.min(mImageBounds.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /**
     * Drags the held corner to (x, y); the opposite corner stays. The frame keeps a minimum size,
     * stays on the image and, when fixed, keeps the ratio by following the width.
     */
    private void resizeFrame(float x, float y) {
        boolean left = mDragMode == 1 || mDragMode == 4;
        boolean top = mDragMode == 1 || mDragMode == 2;
        // The anchor is the corner opposite the held one; for example, mode 3 (right-bottom)
        // anchors at the left-top.
        float anchorX = left ? mFrame.right : mFrame.left;
        float anchorY = top ? mFrame.bottom : mFrame.top;
        float maxWidth = left ? anchorX - mImageBounds.left : mImageBounds.right - anchorX;
        float maxHeight = top ? anchorY - mImageBounds.top : mImageBounds.bottom - anchorY;
        // For example, frame (100,100,300,300) on image (0,0,500,400) with the right-bottom corner
        // held at (450,500) gives width min(400,350)=350 and height min(300,400)=300. At 1:1 the
        // height becomes 350, which exceeds 300, so both sides become 300 and the frame is
        // (100,100,400,400).
        float width = Math.max(mMinFrame, Math.min(maxWidth, Math.abs(x - anchorX)));
        float height = Math.max(mMinFrame, Math.min(maxHeight, Math.abs(y - anchorY)));
        if (mFixedAspectRatio) {
            float ratio = mAspectX / (float) mAspectY;
            height = width / ratio;
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio;
            }
        }
        mFrame.set(left ? anchorX - width : anchorX, top ? anchorY - height : anchorY,
                left ? anchorX : anchorX + width, top ? anchorY : anchorY + height);
    }
}

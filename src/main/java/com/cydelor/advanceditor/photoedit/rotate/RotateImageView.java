/*
 * Stores the edit as a quarter-turn count plus two mirror flags. transform turns these into a
 * matrix about the photo centre, and targetMatrix fits that result into the view. The animator
 * moves displayMatrix toward the target and asks for a redraw on each change. A new photo or a new
 * view size snaps displayMatrix to the target without animation. getResultBitmap reuses transform,
 * so the saved photo matches the screen.
 */
package com.cydelor.advanceditor.photoedit.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the photo fitted in the view and animates quarter turns and mirroring; getResultBitmap
 * applies the same turns and mirrors to the photo itself.
 */
public class RotateImageView extends View implements RotateAnimator.MatrixUpdateListener {
    private Bitmap bitmap;
    /** Quarter turns clockwise, 0..3. */
    private int turns = 0;
    /**
     * Both mirror flags are in photo axes and are applied before the turn.
     */
    private boolean mirrorX = false;
    private boolean mirrorY = false;
    private final Matrix displayMatrix = new Matrix();
    private final RotateAnimator animator = new RotateAnimator();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        displayMatrix.set(targetMatrix());
        invalidate();
    }

    public boolean isAnimating() {
        return animator.isRunning();
    }

    public void rotate(boolean clockwise) {
        // Adding 3 modulo 4 is one counter-clockwise turn; e.g. from turns 0 an anticlockwise
        // rotate gives 3.
        turns = (turns + (clockwise ? 1 : 3)) % 4;
        animateToTarget();
    }

    /** Mirrors left to right (horizontal) or top to bottom, as seen on screen. */
    public void mirror(boolean horizontal) {
        // A mirror after an odd number of turns flips the other axis of the photo.
        if (horizontal == (turns % 2 == 0)) {
            // E.g. after one turn, a mirror that is horizontal on screen toggles mirrorY, because
            // the photo's y axis now runs left to right.
            mirrorX = !mirrorX;
        } else {
            mirrorY = !mirrorY;
        }
        animateToTarget();
    }

    public boolean isChanged() {
        return turns != 0 || mirrorX || mirrorY;
    }

    private void animateToTarget() {
        animator.animate(displayMatrix, targetMatrix(), this);
    }

    /** Turns and mirrors about the photo centre, in photo pixels. */
    private Matrix transform() {
        Matrix m = new Matrix();
        if (bitmap == null) {
            return m;
        }
        float cx = bitmap.getWidth() / 2f;
        float cy = bitmap.getHeight() / 2f;
        // Mirror first, then rotate, so the flags stay in photo axes as mirror() assumes.
        m.postScale(mirrorX ? -1 : 1, mirrorY ? -1 : 1, cx, cy);
        m.postRotate(90 * turns, cx, cy);
        return m;
    }

    /** The transformed photo fitted and centred in the view. */
    private Matrix targetMatrix() {
        Matrix m = transform();
        // Before layout the view has no size, so only the photo transform is returned;
        // onSizeChanged computes the target again later.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return m;
        }
        boolean swap = turns % 2 == 1;
        // After an odd number of turns the on-screen width is the photo height; e.g. a 4000x3000
        // photo turned once fits as 3000x4000.
        float w = swap ? bitmap.getHeight() : bitmap.getWidth();
        float h = swap ? bitmap.getWidth() : bitmap.getHeight();
        // Fits inside the view; e.g. 3000x4000 in a 1080x1920 view gives min(0.36, 0.48) = 0.36.
        float s = Math.min(getWidth() / w, getHeight() / h);
        // Turns and mirrors are about the photo centre, so centring the untransformed rectangle
        // moves that centre to the view centre. Scaling about the view centre then keeps it there.
        m.postTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        m.postScale(s, s, getWidth() / 2f, getHeight() / 2f);
        return m;
    }

    /** The photo with the turns and mirrors applied; the photo itself when unchanged. */
    public Bitmap getResultBitmap() {
        if (bitmap == null || !isChanged()) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform(), true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        displayMatrix.set(targetMatrix());
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // Posting runs the invalidate on the UI thread, whichever thread reports the change.
        post(new ViewInvalidator(this));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, displayMatrix, paint);
        }
    }
}

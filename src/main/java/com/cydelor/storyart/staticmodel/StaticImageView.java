/*
 * Image view that remembers the last Bitmap passed to setImageBitmap so callers can fetch or
 * recycle it. It clears through the Clearable hook by setting a null bitmap.
 */
package com.cydelor.storyart.staticmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class StaticImageView extends AppCompatImageView implements Clearable {

    /**
     * Only setImageBitmap updates this field. Images set through other ImageView setters leave it
     * unchanged.
     */
    private Bitmap bitmap;

    public StaticImageView(Context context) {
        super(context);
    }

    public StaticImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StaticImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Recycles the tracked bitmap and forgets it. Does nothing if the bitmap is absent or already
     * recycled.
     */
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void clear() {
        setImageBitmap(null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bm);
    }
}

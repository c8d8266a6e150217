/*
 * ImageView that paints its own content in onDraw without calling the ImageView draw. It draws the
 * image, or a placeholder if no image is set, inside a uniform padding. In normal type it then
 * adds a selection fill and check mark; in delete type it adds a badge in the top right corner.
 * The image comes from getDrawable when one is set, otherwise from onPrepareLoad, onBitmapLoaded
 * or onBitmapFailed, each of which swaps mBmpDrawable and invalidates.
 */
package com.melnetor.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cydelor.common.utils.DensityUtil;
import com.cydelor.common.utils.bitmap.BitmapHelper;
import com.cydelor.gallery.R;

public class PhotoView extends ImageView {
    private int mType = TYPE_NORMAL;
    private int mBoundColor = 0xFFFF0000;
    private Drawable mCheckedDrawable = null;
    private Drawable mBmpDrawable = null; //原图
    private Drawable mPlaceHolderDrawable = null;
    private Drawable mDelDrawable = null; //删除按钮
    private float mPadding = 0;
    private Paint mPaint = null;
    private boolean mSelect = false; //视图选择状态
    private int mCheckPaddingBottom = 0; //选择按钮底部距离
    private int mCheckPaddingRight = 0; //选择按钮右侧距离
    /**
     * Static, so every instance shares it and each init call writes it again.
     */
    private static int mDelPadding; //删除模式下的边距
    private static int mNormalPadding;
    private String mPath; //图片路径

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_DEL = 2;

    public PhotoView(Context context) {
        super(context);
        init(null, 0);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        mDelPadding = DensityUtil.dp2px(getContext(), 5);
        mCheckPaddingBottom = DensityUtil.dp2px(getContext(), 10);
        mCheckPaddingRight = DensityUtil.dp2px(getContext(), 12.5f);

        // Reads boundColor and checkedDrawable from the PhotoView styleable; the TypedArray is
        // recycled right after, so both values are taken out first.
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.PhotoView, defStyle, 0);

        mBoundColor = a.getColor(R.styleable.PhotoView_boundColor, mBoundColor);

        if (a.hasValue(R.styleable.PhotoView_checkedDrawable)) {
            mCheckedDrawable = a.getDrawable(R.styleable.PhotoView_checkedDrawable);
            mCheckedDrawable.setCallback(this);
        }

        a.recycle();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mPadding * 2);
        mPaint.setColor(mBoundColor);
        mPaint.setAntiAlias(true);

        setPaddingWithType();

        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);

    }

    private void setPaddingWithType() {
        if (mType == TYPE_NORMAL) {
            mPadding = mNormalPadding;
        } else if (mType == TYPE_DEL) {
            mPadding = mDelPadding;
        }

        // The padding is equal on all four sides and overwrites any padding set earlier. onDraw
        // subtracts the same mPadding, so the two stay in step; a type other than the two
        // constants keeps the previous value.
        setPadding((int) mPadding, (int) mPadding, (int) mPadding, (int) mPadding);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A drawable set through the normal ImageView setters wins over one from the load
        // callbacks, and once taken it stays in mBmpDrawable.
        if (getDrawable() != null) {
            mBmpDrawable = getDrawable();
        }

        final int width = (int) (getWidth() - mPadding - mPadding);
        final int height = (int) (getHeight() - mPadding - mPadding);

        // With an identity matrix the drawable is fitted to the content area by its bounds; in the
        // matrix branch it is drawn through the image matrix.
        if (getImageMatrix().isIdentity()) {
            if (mBmpDrawable != null) {
                mBmpDrawable.setBounds((int) mPadding, (int) mPadding, (int) mPadding + width, (int) mPadding + height);
                mBmpDrawable.draw(canvas);
            } else {
                if (mPlaceHolderDrawable != null) {
                    mPlaceHolderDrawable.setBounds((int) mPadding, (int) mPadding, (int) mPadding + width, (int) mPadding + height);
                    mPlaceHolderDrawable.draw(canvas);
                }
            }
        } else {
            // The image matrix is applied after shifting by the padding, and the canvas is then
            // restored to its saved count, so the overlays below are drawn in view coordinates. In
            // this branch the drawable keeps whatever bounds it already had.
            int saveCount = canvas.getSaveCount();
            canvas.save();
            canvas.translate(mPadding, mPadding);
            canvas.concat(getImageMatrix());
            if (mBmpDrawable != null) {
                mBmpDrawable.draw(canvas);
            } else {
                if (mPlaceHolderDrawable != null) {
                    mPlaceHolderDrawable.draw(canvas);
                }
            }
            canvas.restoreToCount(saveCount);
        }

        if(mType == TYPE_NORMAL) {
            if (mSelect) {
                // Fills the whole content area with mBoundColor, so the image shows through only
                // when the bound color is translucent.
                canvas.drawRect(mPadding, mPadding, width + mPadding, height + mPadding, mPaint);

                if (mCheckedDrawable != null) {
                    // The check mark sits in the bottom right corner, inset by the check paddings.
                    // With no padding, width 200, intrinsic width 40 and a right inset of 25, left
                    // is 135 and right is 175.
                    int left = (int) mPadding + width - mCheckedDrawable.getIntrinsicWidth() - mCheckPaddingRight;
                    int top = (int) mPadding + height - mCheckedDrawable.getIntrinsicHeight() - mCheckPaddingBottom;

                    mCheckedDrawable.setBounds(left, top, (int) mPadding + width - mCheckPaddingRight, (int) mPadding + height - mCheckPaddingBottom);
                    mCheckedDrawable.draw(canvas);
                }
            }
        }else {

            if (mDelDrawable != null) {
                // The badge is pinned to the top right corner of the whole view. A 100-pixel view
                // with padding 10 has width 80; a 20-pixel badge gives left 60, so its bounds run
                // from 80 to 100 across and from 0 to its height down.
                int left = width - mDelDrawable.getIntrinsicWidth();
                mDelDrawable.setBounds((int)(mPadding*2 + left), 0, (int)(mPadding*2 + width), mDelDrawable.getIntrinsicHeight());
                mDelDrawable.draw(canvas);
            }
        }
    }

    public int getBoundColor() {
        return mBoundColor;
    }

    public Drawable getCheckedDrawable() {
        return mCheckedDrawable;
    }

    /**
     * If a path is known, decodes a small bitmap sized against 60dp and crops it to a square.
     * OutOfMemoryError and other exceptions are caught and leave the current image as it was.
     */
    public void onBitmapFailed(Drawable drawable) {
        try {
            if(mPath != null) {
                final int maxSize = DensityUtil.dp2px(getContext(), 60.0f);
                Bitmap bmp = BitmapHelper.decodeSampledBitmap(mPath, maxSize, maxSize);

                if (bmp != null) {
                    int w = bmp.getWidth();
                    int h = bmp.getHeight();
                    if(w!=h) {
                        // Keeps the centre square: a 120 by 80 bitmap gives size 80 at x 20, y 0,
                        // and the uncropped bitmap is recycled.
                        int size = Math.min(w,h);
                        int x = (w-size)/2;
                        int y = (h-size)/2;
                        Bitmap bmpSize = Bitmap.createBitmap(bmp,x, y, size, size);
                        bmp.recycle();
                        bmp = bmpSize;
                    }
                    mBmpDrawable = new BitmapDrawable(bmp);
                    invalidate();
                }
            }
        } catch (OutOfMemoryError oom) {

        } catch (Exception e) {

        }
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        mBmpDrawable = new BitmapDrawable(bitmap);
        invalidate();
    }

    /**
     * Clearing mBmpDrawable makes onDraw show the placeholder until a bitmap arrives, unless
     * getDrawable still returns one.
     */
    public void onPrepareLoad(Drawable placeHolderDrawable) {
        mPlaceHolderDrawable = placeHolderDrawable;
        mBmpDrawable = null;
        invalidate();
    }

    /**
     * The paint is updated at once but nothing is invalidated, so the new color appears on the
     * next redraw.
     */
    public void setBoundColor(int boundColor) {
        mBoundColor = boundColor;
        mPaint.setColor(mBoundColor);
    }

    public void setCheckedDrawable(Drawable checkedDrawable) {
        mCheckedDrawable = checkedDrawable;
    }

    public void setDelDrawable(Drawable delDrawable) {mDelDrawable = delDrawable;}

    public void setPath(String path) {
        mPath = path;
    }

    public void setSelect(boolean select) {
        mSelect = select;
        invalidate();
    }

    /**
     * The padding changes at once through setPadding; in delete type the badge is drawn only if
     * setDelDrawable supplied one.
     */
    public void setType(int type) {
        mType = type;
        setPaddingWithType();
    }
}

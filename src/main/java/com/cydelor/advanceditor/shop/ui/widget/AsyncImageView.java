/*
 * Image view that shows an animated loading drawable until an image is set. It keeps separate
 * scale types for the loading and loaded states and can derive its height from its width. init
 * installs the default drawable with CENTER scaling and posts AnimationStarter when that drawable
 * is animated. setBmpDefault swaps the placeholder and applies loadingScaleType. The loaded scale
 * type and the download task are only stored here and exposed through getters.
 */
package com.cydelor.advanceditor.shop.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cydelor.advanceditor.photoedit.R;
import com.cydelor.advanceditor.shop.server.ShopBitmapLoadTask;

/**
 * 异步加载图片
 *
 */
public class AsyncImageView extends ImageView {
    private Drawable bmpDefault = null;

    private ShopBitmapLoadTask bitmapDownloadTask = null;
    private ScaleType loadedScaleType = ScaleType.CENTER_CROP;
    private ScaleType loadingScaleType = ScaleType.CENTER;
    /**
     * Width divided by height; 0 leaves measuring to ImageView.
     */
    private float aspect = 0.0f;

    public AsyncImageView(Context context) {
        super(context);
        init(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 初始化Default
     */
    public void init(Context context) {
        bmpDefault = context.getResources().getDrawable(R.drawable.adedit_anim_loading);

        setImageDrawable(bmpDefault);
        // Uses CENTER directly; a loading scale type set later takes effect only through
        // setBmpDefault.
        setScaleType(ScaleType.CENTER);

        Drawable drawable = getDrawable();

        if (drawable instanceof AnimationDrawable) {
            // Posting defers the start until the view's message queue runs it, after construction
            // has finished.
            post(new AnimationStarter(this, drawable));
        }
    }


    public ShopBitmapLoadTask getBitmapDownloadTask() {
        return bitmapDownloadTask;
    }

    public ScaleType getmLoadedScaleType() {
        return loadedScaleType;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width 300 with aspect 1.5 gives 200; if the spec's height is already 200, the normal
        // measurement runs. The measure modes are not checked, only the sizes.
        if (aspect == 0 || width / aspect == height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The cast truncates, so width 301 with aspect 1.5 gives 200.67 and then 200.
            setMeasuredDimension(width, (int) (width / aspect));
        }
    }

    /**
     * Only stored; it is used on the next measure pass.
     */
    public void setAspect(float aspect) {
        this.aspect = aspect;
    }

    public void setBmpDefault(Drawable bmpDefault) {
        this.bmpDefault = bmpDefault;

        setImageDrawable(this.bmpDefault);
        setScaleType(loadingScaleType);
    }

    public void setLoadedScaleType(ScaleType loadedScaleType) {
        this.loadedScaleType = loadedScaleType;
    }

    public void setLoadingScaleType(ScaleType loadingScaleType) {
        this.loadingScaleType = loadingScaleType;
    }

}
